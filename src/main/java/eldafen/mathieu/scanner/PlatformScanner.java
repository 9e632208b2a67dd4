/*
 * Platform hook that supplies the loaded mod ids and passes per-mod data JSON streams to a
 * consumer.
 */
package eldafen.mathieu.scanner;

import java.io.InputStream;
import java.util.List;
import java.util.function.BiConsumer;

public interface PlatformScanner {

	List<String> getAllModIds();

	void scanDataJsons(String modId, BiConsumer<String, InputStream> consumer);
}
