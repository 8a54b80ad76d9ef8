/*
 * Empty-payload Redis message whose only effect is to make the receiving server reload its tags
 * through the tag manager.
 */
package club.jaltavio.core.database.redis.packet.implement.tag;

import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;

import com.google.gson.JsonObject;

public class TagsImportPacket extends RedisPacket {

	@Override
	public void onReceive(JsonObject data) {
		plugin.getTagManagement().loadTags();
	}

	@Override
	public JsonBuilder getData() {
		return new JsonBuilder();
	}

	@Override
	public String getIdentifier() {
		return "TagsImport";
	}
}
