/*
 * Holds the games bundled with the app. GAMES lists resource ids for each game, and the
 * constructor resolves them through the activity and keys each MyGame by its package string.
 */
package velravan.alexey.myad;

import android.app.Activity;

import java.util.HashMap;

public class InternalGames {
	
	HashMap<String,MyGame> allIncludedGames=new HashMap<>();
	/**
	 * Each row is {package, name, description, logo drawable}, read by these positions, so new
	 * rows must keep this order.
	 */
	static final int[][] GAMES={
		{
			R.string.tanks_Package,
			R.string.tanks_Name,
			R.string.tanks_Opisanie,
			R.drawable.tanks_logo,
		}
		,
		{R.string.knives_Package,
			R.string.knives_Name,
			R.string.knives_Opisanie,
			R.drawable.knives_logo,
		}
		,
		{R.string.smasher_Package,
			R.string.smasher_Name,
			R.string.smasher_Opisanie,
			R.drawable.smasher_logo,
		}
		,
		{R.string.digitalBomb_Package,
			R.string.digitalBomb_Name,
			R.string.digitalBomb_Opisanie,
			R.drawable.digital_bomb_logo,
		}
		,
		{R.string.chameleon_Package,
			R.string.chameleon_Name,
			R.string.chameleon_Opisanie,
			R.drawable.chameleon_logo,
		}
		,
		{R.string.sapper_Package,
			R.string.sapper_Name,
			R.string.sapper_Opisanie,
			R.drawable.sapper_logo,
		}
		,
		{R.string.zigzag_Package,
			R.string.zigzag_Name,
			R.string.zigzag_Opisanie,
			R.drawable.zigzag_logo,
		}
	};
	
	public InternalGames (Activity activity){
		
		for(int i=0;i<GAMES.length;i++){
			
			MyGame game=new MyGame(activity.getString(GAMES[i][1]), 
					activity.getString(GAMES[i][0]),
					activity.getString(GAMES[i][2]),
					GAMES[i][3],
					null);
			// A repeated package string replaces the earlier entry.
			allIncludedGames.put(activity.getString(GAMES[i][0]), game);
		}
	}

}
