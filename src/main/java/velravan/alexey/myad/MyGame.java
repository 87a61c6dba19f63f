/*
 * Plain holder for one listed game: its package for the store link, its description text, and its
 * picture as a resource id or, when that id is 0, a file name.
 */
package velravan.alexey.myad;

public class MyGame {
	String gameName;
	String packageName;
	String opisanie;
	int imgResId;
	String fileName;

	public MyGame(String gameName, String packageName, String opisanie,
			int imgResId, String fileName) {
		super();
		this.gameName = gameName;
		this.packageName = packageName;
		this.opisanie = opisanie;
		this.imgResId = imgResId;
		this.fileName = fileName;
	}

}
