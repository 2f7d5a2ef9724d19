/*
 * Each API call RequestProcessor.send can make, pairing its HTTP method and path with the Gson
 * Type the answer's data decodes to. PPCore picks one entry per public method, and a
 * CompositeReqItem carries one so several calls can run in sequence.
 */
package com.brareno.core.internal.request;

import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.FriendCompare;
import com.brareno.core.model.BasicMember;
import com.brareno.core.model.LeaderboardMenu;
import com.brareno.core.model.Member;
import com.brareno.core.model.PagingList;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/** The server's API calls: method, path and the type of the answer's data. */
public enum RequestFactory {
    APP_INFO(HttpMethod.GET, "/app/info", App.class),
    APP_COMPARE_FRND(HttpMethod.GET, "/app/compare", FriendCompare.class),
    /**
     * getParameterized builds the full List<LeaderboardMenu> type, which a class literal cannot
     * express. With only List.class, Gson would decode the elements as maps.
     */
    APP_LB_LIST(HttpMethod.GET, "/app/leaderboards", TypeToken.getParameterized(List.class, LeaderboardMenu.class).getType()),
    FRND_REQUEST_LIST(HttpMethod.GET, "/friend/requests", TypeToken.getParameterized(PagingList.class, BasicMember.class).getType()),
    MSG_COUNT(HttpMethod.GET, "/message/count", Integer.class),
    /**
     * Decodes to PPCore.Session, whose fields login then copies into PPCore.
     */
    LOGIN(HttpMethod.POST, "/auth/login", PPCore.Session.class),
    AUTH_ADULT(HttpMethod.POST, "/auth/adult", Member.class),
    FRND_REQUEST_SEND(HttpMethod.POST, "/friend/request", Boolean.class);

    public final HttpMethod method;
    public final String path;
    public final Type type;

    /**
     * path is appended right after "host:port", so each path starts with '/'.
     */
    RequestFactory(HttpMethod method, String path, Type type) {
        this.method = method;
        this.path = path;
        this.type = type;
    }
}
