/*
 * Animation resources are chosen from the gravity the HUD is shown at and whether it is appearing
 * or disappearing.
 */
package yszj.ymm.widget.svprogress;

import android.view.Gravity;

import yszj.ymm.R;

/**
 * Maps a gravity to the in/out animation resource used by SVProgressHUD.
 */
public class SVProgressHUDAnimateUtil {

	private static final int INVALID = -1;

	static int getAnimationResource(int position, boolean isInAnimation) {
		int res = INVALID;
		// Only exact values match, so a combined gravity such as Gravity.TOP | Gravity.LEFT falls
		// through and returns INVALID (-1).
		switch (position) {
		case Gravity.TOP:
			res = isInAnimation ? R.anim.svslide_in_top : R.anim.svslide_out_top;
			break;
		case Gravity.BOTTOM:
			res = isInAnimation ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
			break;
		case Gravity.CENTER:
			res = isInAnimation ? R.anim.svfade_in_center : R.anim.svfade_out_center;
			break;
		}
		return res;
	}

}
