/*
 * Produces a random 32-character hex id by stripping the hyphens from a random UUID.
 */
package com.lannevel.stat.boxtracker.util;

import java.util.UUID;

/**
 * uuid methods.
 */
public class UuidGenerator {

    /**
     * 获取id
     * @return ID
     */
    public static String newId() {
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }

}
