/** Stand-in for the Hyphenate IM SDK's client: accounts kept in memory, no network. */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashSet;
import java.util.Set;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final Set<String> accounts = new HashSet<>();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Registers a name of letters, digits, '_', '-' or '.'; each name once. */
    public void createAccount(String name, String pwd) throws HyphenateException {
        if (name == null || !name.matches("[A-Za-z0-9_.-]+")) {
            throw new HyphenateException(EMError.USER_ILLEGAL_ARGUMENT, "illegal user name: " + name);
        }
        synchronized (accounts) {
            if (!accounts.add(name)) {
                throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user already exists: " + name);
            }
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
