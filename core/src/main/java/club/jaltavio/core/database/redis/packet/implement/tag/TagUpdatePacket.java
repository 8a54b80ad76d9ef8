/*
 * Redis message that tells a receiving server to refresh or remove one tag. The sender fills name
 * and delete, getData writes them as JSON, and onReceive reads them back and applies them to the
 * tag manager's list.
 */
package club.jaltavio.core.database.redis.packet.implement.tag;

import club.jaltavio.core.api.tags.Tag;
import club.jaltavio.core.database.redis.JsonBuilder;
import club.jaltavio.core.database.redis.packet.RedisPacket;

import com.google.gson.JsonObject;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
public class TagUpdatePacket extends RedisPacket {

	private String name;
	private boolean delete;

	@Override
	public void onReceive(JsonObject data) {
		name = data.get("name").getAsString();
		delete = data.get("delete").getAsBoolean();

		Tag tag = plugin.getTagManagement().getTag(name);
		// Deleting a tag this server does not know is a no-op.
		if (delete) {
			if (tag != null) tag.delete();
		} else {
			if (tag != null) {
				tag.load();
			} else {
				tag = new Tag(plugin, name);
				tag.load();

				plugin.getTagManagement().getTags().add(tag);
			}
		}
	}

	@Override
	public JsonBuilder getData() {
		return new JsonBuilder().addProperty("name", name).addProperty("delete", delete);
	}

	@Override
	public String getIdentifier() {
		// Receivers match incoming messages by this identifier.
		return "TagsUpdate";
	}
}
