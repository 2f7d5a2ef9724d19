/*
 * Single holder for the game's PPDelegate. The member it reports comes from PPCore's session, so
 * it is null until a login succeeds and again after init.
 */
package com.brareno.ui;

import com.brareno.core.internal.PPCore;
import com.brareno.core.model.Member;

/**
 * The UI's entry point for the game: holds its delegate.
 */
public class PPImpl {
	private static final PPImpl instance = new PPImpl();

	/**
	 * Null until setDelegate is called; any later call replaces the earlier delegate.
	 */
	private PPDelegate delegate;

	public static PPImpl getInstance() {
		return instance;
	}

	public void setDelegate(PPDelegate delegate) {
		this.delegate = delegate;
	}

	public PPDelegate getDelegate() {
		return delegate;
	}

	/** The logged-in member, or null. */
	public Member getMemberInfo() {
		return PPCore.getInstance().getLoginMember();
	}
}
