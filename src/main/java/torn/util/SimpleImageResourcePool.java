package torn.util;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads images named relative to one folder through a class loader.
 */
public class SimpleImageResourcePool {

	private final ClassLoader loader;
	private final String folder;

	public SimpleImageResourcePool(ClassLoader loader, String folder) {
		this.loader = loader;
		this.folder = folder;
	}

	/**
	 * Returns null when the folder holds no such image.
	 */
	public Icon getIcon(String name) {
		// ClassLoader resource names take no leading '/', so folder must not start with one.
		URL url = loader.getResource(folder + '/' + name);
		// ImageIcon loads the image before returning, and a new icon is made on every call.
		return url == null ? null : new ImageIcon(url);
	}
}
