/*
 * Callback the game registers through PPImpl; UIType names which SDK screen went away.
 */
package com.brareno.ui;

/**
 * The game's listener, handed in through PPImpl.setDelegate: told when an SDK screen it opened goes away.
 */
public interface PPDelegate {
	enum UIType { DASHBOARD, ACHIEVEMENT, LEADERBOARD }

	void onBrareNoDisappear(UIType type);
}
