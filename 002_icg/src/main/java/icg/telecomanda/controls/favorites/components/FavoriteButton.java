/*
 * Turns touches on one favorite row into clicks that select it or, in delete mode, delete it. A
 * press starts a 60 ms delayed check, a release within 300 ms also clicks, and a move past the
 * thresholds cancels the pending click. The pressed flag and press position are static, so all
 * buttons share them. Drawing and long clicks go to the controller.
 */
package icg.telecomanda.controls.favorites.components;

import android.graphics.Rect;
import android.view.MotionEvent;

import icg.common.android.controls.core.IcgView;
import icg.common.android.events.DiMotionEvent;
import icg.common.android.events.UiRunnable;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.Favorite;

public class FavoriteButton extends IcgView {
	private Favorite favorite = null;
	private final FavoritesController controller;
	long timer = Long.MIN_VALUE;
	static boolean goDown = false;
	static float x = 0.0f;
	static float y = 0.0f;
	public FavoriteButton(FavoritesController controller) {
		super();
		
		this.controller = controller;
		// The height includes the controller's spacing, but onDensityIndependentDraw paints only
		// the button height, leaving the spacing as a gap below.
		setLayoutSize(controller.getFavoritesColumnWidth(), controller.getFavoriteButtonHeight() + controller.getFavoriteButtonsSpacing());
		setOnLongClickListener(controller);
		
	}
	
	public void setFavorite(Favorite favorite) {
		this.favorite = favorite;
	}
	
	public Favorite getFavorite() {
		return favorite;
	}		
	 private synchronized void executeClic (final DiMotionEvent event){
			// Clearing goDown stops a still-pending delayed check from clicking a second time
			// after a quick release.
			goDown = false;

		 
		// A touch with x below 66 on the already selected, deletable favorite deletes it; the
		// favorite is then selected either way.
		if (controller.deletable() && controller.getSelectedFavorite().equals(favorite) && 
				controller.isItemDeletable(favorite) && event.getX() < 66) {
			controller.fireDelete(favorite);
			invalidate();
		}
	
		controller.selectFavorite(FavoriteButton.this);
		invalidate();
	}
	@Override
	protected synchronized boolean onDiTouchEvent(final DiMotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			goDown = true;
			timer = System.currentTimeMillis();
			x = event.getX();
			y = event.getY();
			postDelayed(new UiRunnable() {

				@Override
				public void uiRun() {
					if(goDown){
						float deltaX = Math.abs(x - event.getX());
						float deltaY = Math.abs(y - event.getY());
						if (!(deltaX >= 4f) && !(deltaY >= 0.5f))
						{
							timer = 0;
							executeClic(event);
						}
					}
				}
			}, 60);
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			// A release within 300 ms of the press also clicks, unless the delayed run already
			// clicked for this press.
			if((System.currentTimeMillis() - timer) < 300){ 
				executeClic(event);
			}
		}else{
			float deltaX = Math.abs(x - event.getX());
			float deltaY = Math.abs(y - event.getY());
			if ((deltaX >= 4f) || (deltaY >= (float)0.5)) //move
			{
				goDown = false;
				return super.onDiTouchEvent(event);
			}
		}
		return super.onDiTouchEvent(event);
	}
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		Rect rect = new Rect(5, 0, controller.getFavoritesColumnWidth() - 5, controller.getFavoriteButtonHeight());
		controller.render(this, rect, canvas);
	}
}
