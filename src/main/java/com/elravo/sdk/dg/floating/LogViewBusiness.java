/*
 * Shows this process's logcat output in a floating console. onCreate wires the views and starts an
 * ExecCmdTask, which runs logcat on a worker thread, drops lines failing the pid, tag word, level
 * and search filters, reformats the rest and posts them to mLogAdapter on the UI thread. The tag
 * group, level spinner and search box update the shared filter fields and call resetExecCmd, which
 * stops the task, clears the list and starts a new one that rereads the log buffer.
 */
package com.elravo.sdk.dg.floating;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elravo.baseutil.StringUtil;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.dg.adapter.LogAdapter;
import com.elravo.sdk.dg.adapter.LogLevelAdapter;
import com.elravo.sdk.dg.bean.LogBean;
import com.elravo.sdk.dg.floating.core.FloatBusiness;
import com.elravo.sdk.dg.floating.core.FloatController;
import com.elravo.sdk.dg.util.KeyboardUtil;
import com.elravo.sdk.util.ResourceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LogViewBusiness extends FloatBusiness {

    /**
     * Order must match the level spinner, since onItemSelected uses the selected position as an
     * index here: position 0 is VERBOSE, 4 is ERROR.
     */
    private static final LogLevel[] LOG_LEVEL_ARRAY = {
        LogLevel.VERBOSE,
        LogLevel.DEBUG,
        LogLevel.INFO,
        LogLevel.WARN,
        LogLevel.ERROR
    };

    private static final String TAG = "LogShowActivity";

    /**
     * Run as an argument list, without a shell, so it holds no pipe: the reader keeps only the lines
     * that hold the process id and the tag filter, as logcat | grep 1234 | grep "Noah-Core" would.
     */
    private static final String CMD_LOGCAT = "logcat";

    /**
     * Tag words are plain substrings of the whole line, so FILTER_NOAH also accepts lines carrying
     * the other three Noah words; FILTER_ALL is empty and isMatchTagFilter accepts every line for
     * it.
     */
    private static final String FILTER_NOAH = "Noah-";
    private static final String FILTER_CORE = "Noah-Core";
    private static final String FILTER_INFO = "Noah-Ad";
    private static final String FILTER_STAT = "Noah-Stat";
    private static final String FILTER_ALL = "";

    /**
     * Padding with spaces makes these match the standalone level column of a logcat line rather
     * than a letter inside a word.
     */
    private static final String FILTER_V = " V ";
    private static final String FILTER_D = " D ";
    private static final String FILTER_I = " I ";
    private static final String FILTER_W = " W ";
    private static final String FILTER_E = " E ";

    private RadioGroup mRGTagGroup;
    private EditText mEtSearchKeyWord;

    /**
     * Set to this process's id in onCreate; the reader keeps a line only if the id's decimal text
     * occurs anywhere in it.
     */
    private int mCurrentPid = -1;
    private String mCurrentCmd;
    /**
     * The first task reads these defaults before any control changes them; level "V" accepts every
     * level.
     */
    private String mCurrentFilterWord = FILTER_NOAH;
    private String mCurrentLevel = "V";
    private String mSearchWord = "";

    /**
     * Null while no reader runs; execCmd creates a task only when this is null and destroyCmd
     * nulls it after stopping, so a restart must go through destroyCmd first.
     */
    private ExecCmdTask mExecCmdTask;
    private LogAdapter mLogAdapter;

    @Override
    public void onCreate(ViewGroup contentView, final FloatController controller) {
        Context context = contentView.getContext();
        mCurrentPid = android.os.Process.myPid();

        mEtSearchKeyWord = contentView.findViewById(ResourceUtil.getId(context, "noah_etSearchKeyWord"));
        mSearchWord = mEtSearchKeyWord.getText().toString();
        mEtSearchKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action applies the word; both branches return false so
                // the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchWord = v.getText().toString();
                    mLogAdapter.setSearchKeyWord(mSearchWord);

                    // Clearing and restarting rereads the buffer, so every shown row passes the
                    // new search word, not only rows logged after it.
                    resetExecCmd();

                    // 隐藏软键盘
                    KeyboardUtil.hideKeyboard(v.getContext(), v.getWindowToken());

                    return false;
                }

                return false;
            }
        });

        mCurrentCmd = CMD_LOGCAT;

        final View titleView = contentView.findViewById(ResourceUtil.getId(context, "noah_flTitleLayout"));
        titleView.setBackgroundColor(Color.BLACK);
        TextView titleTv = contentView.findViewById(ResourceUtil.getId(context, "noah_tvTitle"));
        titleTv.setText("Log Console");
        titleTv.setTextColor(Color.WHITE);
        TextView startBtn = contentView.findViewById(ResourceUtil.getId(context, "noah_tvLeft"));
        startBtn.setTextColor(Color.WHITE);
        startBtn.setText("pause");
        // The tag records the state: 0 means reading, 1 means paused. Pausing stops the task but
        // keeps the rows; resuming starts a new task without clearing the list.
        startBtn.setTag(0);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvBtn = (TextView) v;
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int start = (Integer) tag;
                    int pauseCode = 0;
                    if (start == pauseCode) {
                        tvBtn.setText("resume");
                        tvBtn.setTag(1);
                        destroyCmd(false);
                    } else {
                        tvBtn.setText("pause");
                        tvBtn.setTag(0);
                        execCmd();
                    }

                }
            }
        });
        final TextView back = contentView.findViewById(ResourceUtil.getId(context, "noah_viewBack"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                KeyboardUtil.hideKeyboard(mEtSearchKeyWord.getContext(), mEtSearchKeyWord.getWindowToken());
                controller.dismissFloatView();
            }
        });
        back.setTextColor(Color.WHITE);
        TextView clearBtn = contentView.findViewById(ResourceUtil.getId(context, "noah_tvRight"));
        clearBtn.setText("clear");
        clearBtn.setTextColor(Color.WHITE);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the reader first so no further rows are posted, then empty the list, then
                // clear the device buffer with logcat -c, so the new task starts from an empty log
                // instead of listing old lines again.
                destroyCmd(true);
                clearLog();
                execCmd();
            }
        });
        mRGTagGroup = contentView.findViewById(ResourceUtil.getId(context, "noah_rgTagGroup"));
        mRGTagGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids are resolved by resource name on each change; an id matching none keeps the
                // previous tag word but still restarts the task.
                if (checkedId == ResourceUtil.getId(group.getContext(), "noah_rbNoah")) {
                    mCurrentFilterWord = FILTER_NOAH;
                } else if (checkedId == ResourceUtil.getId(group.getContext(), "noah_rbCore")) {
                    mCurrentFilterWord = FILTER_CORE;
                } else if (checkedId == ResourceUtil.getId(group.getContext(), "noah_rbStat")) {
                    mCurrentFilterWord = FILTER_STAT;
                } else if (checkedId == ResourceUtil.getId(group.getContext(), "noah_rbInfo")) {
                    mCurrentFilterWord = FILTER_INFO;
                } else if (checkedId == ResourceUtil.getId(group.getContext(), "noah_rbAll")) {
                    mCurrentFilterWord = FILTER_ALL;
                }

                // The reader checks the tag word on every line; the restarted task lists the log
                // again under the new one.
                resetExecCmd();
            }
        });

        Spinner spLevel = contentView.findViewById(ResourceUtil.getId(context, "noah_spLevel"));
        LogLevelAdapter levelAdapter = new LogLevelAdapter();
        for (LogLevel level : LOG_LEVEL_ARRAY) {
            levelAdapter.addItem(level.getLevel());
        }
        spLevel.setAdapter(levelAdapter);
        spLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                TextView selectedItem = (TextView) view;
                selectedItem.setTextColor(Color.WHITE);
                // The position indexes LOG_LEVEL_ARRAY and its short letter becomes the filter,
                // e.g. position 2 gives INFO and mCurrentLevel "I", which keeps I, W and E lines.
                LogLevel logLevel = LOG_LEVEL_ARRAY[position];
                mCurrentLevel = logLevel.getFilter();
                resetExecCmd();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ListView lvLog = contentView.findViewById(ResourceUtil.getId(context, "noah_lvLog"));
        mLogAdapter = new LogAdapter();
        mLogAdapter.setSearchKeyWord(mSearchWord);
        lvLog.setAdapter(mLogAdapter);

        lvLog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 点击外部隐藏软键盘
                    KeyboardUtil.hideKeyboard(v.getContext(), v.getWindowToken());
                }
                // Returning false leaves the touch to the list, so it still scrolls after the
                // keyboard is hidden.
                return false;
            }
        });

        // Started last because the reader posts rows into mLogAdapter, which must exist by then.
        execCmd();
    }

    @Override
    public void onDestroy() {
        destroyCmd(true);
    }

    /**
     * 销毁当前命令执行
     * <p>
     * clearAdapter : 是否同时清空适配器数据
     */
    private void destroyCmd(boolean clearAdapter) {
        if (mExecCmdTask != null) {
            // stopTask can wait for the logcat process to exit, blocking the calling thread until
            // it does.
            mExecCmdTask.stopTask();
            mExecCmdTask = null;
        }
        if (mLogAdapter != null && clearAdapter) {
            mLogAdapter.clear();
        }
    }

    private void execCmd() {
        RunLog.d(TAG, " log cmd = " + mCurrentCmd);
        // Does nothing while a task exists, so applying new filters needs destroyCmd first, as
        // resetExecCmd does.
        if (mExecCmdTask == null) {
            mExecCmdTask = new ExecCmdTask();
            mExecCmdTask.startTask();
        }
    }

    private void resetExecCmd() {
        destroyCmd(true);
        execCmd();
    }

    private void clearLog() {
        Process process = null;
        try {
            // Runs on the caller's thread and waits for the clear before the new task starts; a
            // failure is only printed and the restart goes ahead on the uncleared buffer.
            process = Runtime.getRuntime().exec("logcat -c");
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Builds the display text from the first two space-separated tokens and everything after the
     * first ": ". For "a b X tag: hello", tokens[0] is "a", tokens[1] "b" and the message "hello",
     * giving "a/b {*} hello". A line without ": " returns null, which the reader drops.
     */
    private String formatStr(String rawStr) {
        String formatRawStr = null;
        int i = rawStr.indexOf(": ");
        if (i != -1) {
            String message = rawStr.substring(i + 2);
            String[] tokens = rawStr.split(" ");
            if (tokens.length > 1) {
                formatRawStr = tokens[0] + "/" + tokens[1] + " {*} " + message;
            }
        }
        return formatRawStr;
    }

    /**
     * Tests V, D, I, W, E in that order and the first marker found wins, so a line holding " D "
     * plus " E " in its message is labelled D; a line with none defaults to V.
     */
    private String getLogLevel(String rawStr) {
        int i = rawStr.indexOf(FILTER_V);
        if (i != -1) {
            return "V";
        }
        i = rawStr.indexOf(FILTER_D);
        if (i != -1) {
            return "D";
        }
        i = rawStr.indexOf(FILTER_I);
        if (i != -1) {
            return "I";
        }
        i = rawStr.indexOf(FILTER_W);
        if (i != -1) {
            return "W";
        }
        i = rawStr.indexOf(FILTER_E);
        if (i != -1) {
            return "E";
        }
        return "V";
    }

    /**
     * Keeps a line whose marker is the chosen level or a higher one. "V" accepts everything
     * unchecked; for "W", a line with only " I " fails while one with " E " passes. Any other
     * level string accepts nothing.
     */
    private boolean isMatchLevelFilter(String str, String currentLevel) {
        if ("V".equals(currentLevel)) {
            return true;
        }
        if ("D".equals(currentLevel)) {
            int i = str.indexOf(FILTER_D);
            if (i != -1) {
                return true;
            }
            i = str.indexOf(FILTER_I);
            if (i != -1) {
                return true;
            }
            i = str.indexOf(FILTER_W);
            if (i != -1) {
                return true;
            }
            i = str.indexOf(FILTER_E);
            if (i != -1) {
                return true;
            }
        } else if ("I".equals(currentLevel)) {
            int i = str.indexOf(FILTER_I);
            if (i != -1) {
                return true;
            }
            i = str.indexOf(FILTER_W);
            if (i != -1) {
                return true;
            }
            i = str.indexOf(FILTER_E);
            if (i != -1) {
                return true;
            }
        } else if ("W".equals(currentLevel)) {
            int i = str.indexOf(FILTER_W);
            if (i != -1) {
                return true;
            }
            i = str.indexOf(FILTER_E);
            if (i != -1) {
                return true;
            }
        } else if ("E".equals(currentLevel)) {
            int i = str.indexOf(FILTER_E);
            if (i != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Case-sensitive substring test, used for both the tag word and the search word; an empty word
     * matches every line.
     */
    private boolean isMatchTagFilter(String str, String searchWord) {
        if (StringUtil.isEmpty(searchWord)) {
            return true;
        }
        return str.contains(searchWord);
    }

    /**
     * One task per reading run: only execCmd creates one and starts it once, and after stopTask
     * isRun stays false.
     */
    public class ExecCmdTask implements Runnable {
        /**
         * Volatile because run sets these on a worker thread while stopTask reads or writes them
         * from another thread.
         */
        private volatile Process currentProcess;
        private volatile boolean isRun = true;

        private ExecCmdTask() {
        }

        @Override
        public void run() {
            String currentCmd = mCurrentCmd;
            currentProcess = execCmd(currentCmd);
            showLogToView(currentProcess);
        }

        public void startTask() {
            ThreadManager.execute(this);
        }

        public void stopTask() {
            isRun = false;
            // Destroying the process ends the output the reader is blocked on so the loop can
            // finish; waitFor then blocks the caller until the process has exited.
            if (currentProcess != null) {
                try {
                    currentProcess.destroy();
                    currentProcess.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private Process execCmd(String cmd) {
            Process process = null;
            try {
                // The array form runs the program directly with no shell, so the command string is
                // one program name with no arguments.
                process = Runtime.getRuntime().exec(new String[]{cmd});
            } catch (IOException e) {
                e.printStackTrace();
            }
            return process;
        }

        private void showLogToView(Process process) {
            if (process != null) {
                InputStream inputStream = process.getInputStream();
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = "";
                    // isRun is checked before each read, so after stopTask the loop ends once the
                    // current readLine returns.
                    while (isRun) {
                        if ((line = bufferedReader.readLine()) != null) {

                            if (StringUtil.isNotEmpty(line)) {
                                // Filters run in this order: process id, tag word, then level, then
                                // search word. A line is dropped at the first one that fails.
                                if (!line.contains(String.valueOf(mCurrentPid))) {
                                    continue;
                                }

                                if (!isMatchTagFilter(line, mCurrentFilterWord)) {
                                    continue;
                                }

                                if (!isMatchLevelFilter(line, mCurrentLevel)) {
                                    continue;
                                }

                                if (!isMatchTagFilter(line, mSearchWord)) {
                                    continue;
                                }

                                // Parsed only after every filter passes; null means the line
                                // lacked the expected ": " layout.
                                String formatStr = formatStr(line);
                                if (StringUtil.isEmpty(formatStr)) {
                                    continue;
                                }
                                // Taken from the raw line, since the formatted text drops the
                                // level column.
                                String level = getLogLevel(line);
                                final LogBean logBean = new LogBean(formatStr, level);
                                // Adapter changes happen only on the UI thread; each kept line is
                                // posted as its own task.
                                ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                                    @Override
                                    public void run() {
                                        // A row that arrives after stopTask belongs to the old filter.
                                        if (!isRun) {
                                            return;
                                        }
                                        mLogAdapter.addItem(logBean);
                                        mLogAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            break;
                        }
                    }
                } catch (IOException e) {
                    // Destroying the process from stopTask can surface here as a read error; it is
                    // only logged.
                    RunLog.w(TAG, "stop read log !!!");
                } finally {
                    try {
                        // Runs on every exit path, end of stream, stop or read error, so the
                        // stream is closed and the process destroyed each time.
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    process.destroy();
                }
            }
        }

    }

    /**
     * Each constant pairs the short letter used for filtering with the name shown in the spinner.
     */
    public enum LogLevel {
        VERBOSE("V", "Verbose"),

        DEBUG("D", "Debug"),

        INFO("I", "Info"),

        WARN("W", "Warn"),

        ERROR("E", "Error");

        private String mLevel;

        private String mFilter;

        /**
         * The first argument is the filter letter and the second the display name, e.g. DEBUG
         * gives getFilter "D" and getLevel "Debug".
         */
        LogLevel(String filter, String level) {
            mFilter = filter;
            mLevel = level;
        }

        public String getFilter() {
            return mFilter;
        }

        public String getLevel() {
            return mLevel;
        }

        @Override
        public String toString() {
            return mLevel;
        }
    }
}
