/*
 * Overlay view that adds itself to a parent with the alpha_in animation and removes itself after
 * starting alpha_out.
 */
package com.galdador.android.floatapp.floattext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galdador.android.floatapp2.floattext.R;

public class NoteToastView extends LinearLayout {

	public NoteToastView(Context context) {
		super(context);

	}

	public NoteToastView(Context con, AttributeSet attrs) {
		super(con, attrs);
	}

	public NoteToastView(Context con, AttributeSet attrs, int style) {
		super(con, attrs, style);
	}

	public void show(ViewGroup parent) {

		// Only a RelativeLayout parent gets centring params; with other parents the view keeps
		// whatever layout params it already has.
		if (parent instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			setLayoutParams(params);
		}
		parent.addView(this);

		Animation ani = AnimationUtils.loadAnimation(getContext(),
				R.anim.alpha_in);

		setAnimation(ani);
		ani.start();

	}

	/**
	 * removeView runs right after start(), so removal does not wait for alpha_out to finish. The
	 * parent should be the one passed to show.
	 */
	public void hide(ViewGroup parent) {

		Animation ani = AnimationUtils.loadAnimation(getContext(),
				R.anim.alpha_out);

		setAnimation(ani);
		ani.start();

		parent.removeView(this);
	}
}
