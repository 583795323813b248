// Stand-in for the outside China weather SDK (cn.com.weather): reads the weather service's documents
// from the base URL in the Java system property "weather.api.base" (file: or http:).
package cn.com.weather.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

final class Documents {

	static String read(String name) throws IOException {
		String base = System.getProperty("weather.api.base");
		if (base == null) throw new IOException("weather.api.base is not set");
		try (InputStream in = new URL(base + "/" + name).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
