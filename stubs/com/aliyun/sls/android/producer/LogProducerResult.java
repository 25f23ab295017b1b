/*
 * Stand-in for the Aliyun SLS Android producer's com.aliyun.sls.android.producer.LogProducerResult:
 * the result of one log send, which the producer hands to the send callback. The project only
 * passes it on (SlsManager.reportError puts it into its error report).
 */
package com.aliyun.sls.android.producer;

public final class LogProducerResult {
}
