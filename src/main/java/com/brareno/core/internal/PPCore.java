/*
 * Holds the game's settings and the single session (token, member, adult-auth flag) behind one
 * instance, and turns each API call into background work. login, authAdult and the one-line
 * methods build a Callable; submit wraps it in a FutureTask on a daemon executor, and done() posts
 * the result or the cause of the failure to the callback on the main looper. Every request passes
 * through send, which gives RequestProcessor the configured server and the current token, so init
 * must come first. Session fields are written on worker threads, hence volatile.
 */
package com.brareno.core.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.PPConfig;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.LeaderboardMenu;
import com.brareno.core.model.Member;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's core: the game's settings, the session, and one method per API call. Each call runs
 * on a background thread and reports to its callback on the main looper.
 */
public class PPCore {
    /** Daemon threads, so that pending calls never keep a game's JVM alive. */
    static final ThreadFactory THREADS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Every SDK worker thread carries the name "brareno".
            Thread t = new Thread(r, "brareno");
            t.setDaemon(true);
            return t;
        }
    };

    private static final PPCore INSTANCE = new PPCore();

    /**
     * The default executor for submit: a cached pool that grows with the number of concurrent
     * calls and reuses idle threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(THREADS);

    private Context context;
    private PPConfig config;
    /**
     * Null means logged out. isLoggedIn checks only this field, and send attaches it to every
     * request once set.
     */
    private volatile String token;
    private volatile Member member;
    private volatile boolean requireAdultAuth;

    /** The login answer. */
    public static class Session {
        /**
         * Filled by Gson from the login answer's data, using the keys token, member and
         * require_adult_auth.
         */
        String token;
        Member member;
        boolean requireAdultAuth;
    }

    public static PPCore getInstance() {
        return INSTANCE;
    }

    /** The game's one call: its context and settings. Starts with no session. */
    public void init(Context context, PPConfig config) {
        this.context = context;
        this.config = config;
        // Each init discards the previous session, so the player must log in again.
        token = null;
        member = null;
        requireAdultAuth = false;
    }

    public Context getContext() {
        return context;
    }

    public PPConfig getConfig() {
        return config;
    }

    public boolean isLoggedIn() {
        return token != null;
    }

    public Member getLoginMember() {
        return member;
    }

    public boolean isRequireAdultAuth() {
        return requireAdultAuth;
    }

    public Future<?> login(ApiCallbackAdapter<Member> cb, final String email, final String password, final boolean merge) {
        return submit(cb, null, new Callable<Member>() {
            @Override
            public Member call() throws Exception {
                // send converts every value with String.valueOf. For example, merge false and
                // appId 7 are sent as "false" and "7".
                Session s = (Session) send(RequestFactory.LOGIN,
                        Util.newMap("email", email, "password", password, "merge", merge, "app_id", config.appId));
                // The session is stored inside call(), before done() posts to the main looper, so
                // onSuccess already sees isLoggedIn() true. A failed login leaves the old session
                // untouched.
                token = s.token;
                requireAdultAuth = s.requireAdultAuth;
                return member = s.member;
            }
        });
    }

    public Future<?> authAdult(ApiCallbackAdapter<Member> cb, final String name, final String ssn1, final String ssn2) {
        return submit(cb, null, new Callable<Member>() {
            @Override
            public Member call() throws Exception {
                Member m = (Member) send(RequestFactory.AUTH_ADULT, Util.newMap("name", name, "ssn1", ssn1, "ssn2", ssn2));
                // The flag is cleared only when the call succeeds; any exception from send skips
                // this line.
                requireAdultAuth = false;
                return member = m;
            }
        });
    }

    /** The menus under parentId (null: the top level). */
    public Future<?> getLeaderboards(ApiCallbackAdapter<List<LeaderboardMenu>> cb, long appId, String parentId) {
        // A null parent is sent as menu_id "@top", so the parameter is never dropped from the
        // query.
        return call(cb, RequestFactory.APP_LB_LIST, Util.newMap("app_id", appId, "menu_id", parentId == null ? "@top" : parentId));
    }

    public Future<?> sendFriendRequest(ApiCallbackAdapter<Boolean> cb, long memberId) {
        return call(cb, RequestFactory.FRND_REQUEST_SEND, Util.newMap("member_id", memberId));
    }

    /** Runs the items one after another; each result comes back under its item's key. */
    public Future<?> executeCompositeReq(ApiCallbackAdapter<Map<String, CompositeRespItem>> cb, final CompositeUrlRequest req,
                                         Executor executor) {
        return submit(cb, executor, new Callable<Map<String, CompositeRespItem>>() {
            @Override
            public Map<String, CompositeRespItem> call() throws Exception {
                // A LinkedHashMap keeps the results in item order. A repeated key keeps its first
                // position but holds the last result.
                Map<String, CompositeRespItem> result = new LinkedHashMap<String, CompositeRespItem>();
                // The first failing item ends the loop. Its exception goes to onError, and the
                // results already collected are discarded.
                for (CompositeReqItem item : req.items) {
                    result.put(item.key, new CompositeRespItem(send(item.api, item.params)));
                }
                return result;
            }
        });
    }

    /**
     * Shared by the one-line methods. The cast to T is unchecked, so T must match the Type of the
     * RequestFactory entry, or the mismatch surfaces only where the result is used.
     */
    private <T> Future<?> call(ApiCallbackAdapter<T> cb, final RequestFactory api, final Map<String, Object> params) {
        return submit(cb, null, new Callable<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T call() throws Exception {
                return (T) send(api, params);
            }
        });
    }

    private Object send(RequestFactory api, Map<String, Object> params) throws Exception {
        // The token is read when the request is sent, not when the call was submitted.
        return RequestProcessor.send(api, params, config.targetServer, token);
    }

    /**
     * onPrepare, then work on the executor (null: PPCore's own); its result or exception goes to cb
     * on the main looper unless the returned handle was cancelled.
     */
    static <T> Future<?> submit(final ApiCallbackAdapter<T> cb, Executor executor, Callable<T> work) {
        // onPrepare runs synchronously on the caller's thread. If it throws, nothing is queued.
        cb.onPrepare();
        FutureTask<T> task = new FutureTask<T>(work) {
            @Override
            protected void done() {
                // A handle cancelled before the work ends gets no callback at all.
                if (isCancelled()) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        T result;
                        try {
                            // done() has already run, so get returns at once.
                            result = get();
                        } catch (ExecutionException e) {
                            // The ExecutionException is unwrapped, so onError receives
                            // TimeoutException, ApiFailException and the others themselves.
                            cb.onError(e.getCause());
                            return;
                        } catch (InterruptedException e) {
                            cb.onError(e);
                            return;
                        }
                        cb.onSuccess(result);
                    }
                });
            }
        };
        (executor != null ? executor : INSTANCE.executor).execute(task);
        // Returns the task itself, so cancelling the handle reaches done().
        return task;
    }
}
