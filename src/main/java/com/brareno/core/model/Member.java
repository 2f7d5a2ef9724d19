/*
 * The logged-in member as decoded from login and authAdult answers.
 */
package com.brareno.core.model;

public class Member extends BasicMember {
    String email;

    public String getEmail() {
        return email;
    }
}
