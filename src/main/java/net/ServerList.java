/*
 * Looks up the alias for a server name in a local file named serveralias, whose lines hold a name
 * and an alias separated by one space; otherwise returns the name unchanged.
 */
package net;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ServerList {
	public static String getAlias(String server) {
		try {
			File f = new File("serveralias");
			if (f.isFile()) {
				try (BufferedReader r = new BufferedReader(new FileReader(f))) {
					String line;
					while ((line = r.readLine()) != null) {
						String[] parts = line.split(" ");
						if (parts[0].equals(server) && parts.length > 1) {
							return parts[1];
						}
					}
				}
			}
		} catch (IOException e) {
			return server;
		}
		return server;
	}
}
