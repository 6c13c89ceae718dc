package net.mobyan.commentapi;

import net.mobyan.aboutapi.AboutActivity;

/**
 * Stand-in for the maker's comment screen, which can't be had: a plain screen that shows the
 * extras it is given, as the about stand-in does.
 */
public class CommentActivity extends AboutActivity {

	@Override
	protected String heading() {
		return "Comments";
	}
}
