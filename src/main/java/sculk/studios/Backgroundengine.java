/*
 * Common entry point that only creates a logger named by MOD_ID and logs a greeting when
 * initialised.
 */
package sculk.studios;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Backgroundengine implements ModInitializer {
	public static final String MOD_ID = "backgroundengine";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Hello Fabric world!");
	}
}
