package com.norsalia.users.interfaces;

/** Answer of an OkHttpUtils call, all on the main thread: start, then success/logout/fail/connectFail, then end. */
public interface OkHttpListener {
    void start();

    void success(String result);

    void fail(String code, String desc);

    void connectFail(String message);

    void logout();

    void end();
}
