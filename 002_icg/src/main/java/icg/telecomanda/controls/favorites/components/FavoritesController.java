/*
 * Coordinates a favorites data source (FavoritesAdapter) with the list adapter that draws it. Each
 * update variant starts a new thread that asks the data source to load. In the callback it caches
 * the loaded list, reports it with a position to onFavoritesLoaded and fires onFavoriteSelected
 * for the chosen favorite. selectFavorite highlights a row and fires the same event, but only
 * while enabled, and selecting by code searches the list cached by the last load. setAdapter must
 * precede any update, and setListAdapter must precede any selectFavorite.
 */
package icg.telecomanda.controls.favorites.components;

import com.google.inject.Inject;

import icg.common.android.events.UiRunnable;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.entities.Favorite;

import java.util.ArrayList;
import java.util.List;

public class FavoritesController 
{
	private FavoritesAdapter adapter;
	private FavoritesListAdapter listAdapter;
	private boolean enabled;
	
	@Inject
	private ValueEvent<Favorite> onFavoriteSelected;
	private OnFavoritesLoaded onFavoritesLoaded;
	
	private List<Favorite> favorites;
	
	/**
	 * Guice calls this private constructor and fills onFavoriteSelected, so instances come from
	 * the injector.
	 */
	@Inject
	private FavoritesController(){
		enabled =  true;
		favorites = new ArrayList<Favorite>();
	}

	public void setEnabled(boolean value){
		enabled = value;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
	
	public void addOnFavoriteSelectedEventListener(IOnValueEventListener<Favorite> listener)
	{
		onFavoriteSelected.addListener(listener);
	}
	
	public void removeOnFavoriteSelectedEventListener(IOnValueEventListener<Favorite> listener)
	{
		onFavoriteSelected.removeListener(listener);
	}
	
	public void setOnFavoritesLoadedEventListener(OnFavoritesLoaded listener)
	{
		onFavoritesLoaded = listener;
	}
	
	public void setAdapter(FavoritesAdapter adapter) {
		this.adapter = adapter;
	}

	public void setListAdapter(FavoritesListAdapter adapter) {
		listAdapter = adapter;
	}
	
	public FavoritesListAdapter getListAdapter(){
		return listAdapter;
	}
	
	public void selectFavorite(Favorite favorite) 
	{
		if(!isEnabled())
			return;
		
		listAdapter.selectFavorite(favorite);
		listAdapter.notifyDataSetChanged();
		onFavoriteSelected.fireEvent(favorite);
	}
	
	public void update() 
	{		
		new Thread(){
			@Override
			public void run(){
				adapter.update(new UiRunnable() {					
					@Override
					public void uiRun() {
						// The first favorite is marked selected and reported at position 0; with
						// an empty list nothing is marked or fired.
						favorites = adapter.getFavorites();
						if(favorites.size()>0)
							favorites.get(0).setSelected(true);
						
						if(onFavoritesLoaded != null)
							onFavoritesLoaded.OnLoaded(favorites, 0);
						

						if(favorites.size() > 0 && favorites.get(0) != null)
							onFavoriteSelected.fireEvent(favorites.get(0));
					}
				});			
			}
		}.start();
	}
	
	public void update(final Favorite fav) {		
		
		new Thread(){
			@Override
			public void run(){
				adapter.update(new UiRunnable() {					
					@Override
					public void uiRun() {
						favorites = adapter.getFavorites();
						if(favorites.size()>0 && favorites.contains(fav))
							fav.setSelected(true);
						
						if(onFavoritesLoaded != null)
							onFavoritesLoaded.OnLoaded(favorites, favorites.indexOf(fav));

						if(favorites.size() > 0 && favorites.contains(fav))
							onFavoriteSelected.fireEvent(fav);
					}
				});			
			}
		}.start();
	}
	
	public void selectFavorite(int favoriteCode)
	{
		for (Favorite well : favorites) {
			// Section entries are skipped and only the first match is selected; with no match, or
			// before any load, nothing happens.
			if(!well.isSection() && well.getFavoriteCode()==favoriteCode){
				selectFavorite(well);
				break;
			}
		}
	}
	
	public void update(final Integer selectedFavoriteCode) 
	{		
		new Thread(){
			@Override
			public void run(){
				adapter.update(new Runnable() {
					@Override
					public void run() {
						favorites = adapter.getFavorites();

						for (Favorite favorito : favorites) {
							if(!favorito.isSection() && favorito.getFavoriteCode() == selectedFavoriteCode){
								if(onFavoritesLoaded != null)
									onFavoritesLoaded.OnLoaded(favorites, favorites.indexOf(favorito));

								onFavoriteSelected.fireEvent(favorito);

								// Stops at the first matching favorite; if none matches, neither
								// the callback nor the event fires.
								return;
							}
						}						
					}
				});			
			}
		}.start();
	}
}
