/*
 * Converts Punishment objects to and from flat JSON objects for Gson. Serializing writes each
 * getter under a fixed key. Deserializing rebuilds the object from the id, name, uuid and type
 * keys, then sets the remaining fields one by one. Only the keys read back here survive a round
 * trip.
 */
package club.jaltavio.core.utilities.gson.adapters;

import club.jaltavio.core.Synth;
import club.jaltavio.core.api.punishment.Punishment;
import club.jaltavio.core.managers.punishments.PunishmentType;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.UUID;

public class PunishmentAdapter implements JsonSerializer<Punishment>, JsonDeserializer<Punishment> {

    @Override
    public JsonElement serialize(Punishment punishment, Type type, JsonSerializationContext jsonSerializationContext) {
        JsonObject object = new JsonObject();

        // UUIDs are stored as their canonical string form so that UUID.fromString can parse them
        // back in deserialize.
        object.addProperty("id", punishment.getId().toString());
        object.addProperty("uuid", punishment.getTargetId().toString());
        object.addProperty("name", punishment.getTargetName());

        object.addProperty("active", punishment.isActive());
        object.addProperty("permanent", punishment.isPermanent());
        object.addProperty("durationTime", punishment.getDurationTime());

        object.addProperty("addedAt", punishment.getAddedAt());
        object.addProperty("reason", punishment.getReason());
        object.addProperty("silent", punishment.isSilent());
        object.addProperty("enteredDuration", punishment.getEnteredDuration());
        object.addProperty("addedBy", punishment.getAddedBy());
        object.addProperty("removedBy", punishment.getRemovedBy());
        object.addProperty("removedFor", punishment.getRemovedFor());
        object.addProperty("removedSilent", punishment.isRemovedSilent());
        object.addProperty("whenRemoved", punishment.getWhenRemoved());
        object.addProperty("IPRelative", punishment.isIPRelative());
        // The type is written with toString and read back with PunishmentType.valueOf, so the
        // stored text must equal a constant name or deserializing throws IllegalArgumentException.
        object.addProperty("type", punishment.getType().toString());
        object.addProperty("BannedIP", punishment.getTargetAddress());
        object.addProperty("nameLowerCase", punishment.getTargetName().toLowerCase());
        object.addProperty("clear", punishment.isClear());

        return object;
    }

    @Override
    public Punishment deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // Every key read below except "clear" must be present and hold a primitive. A missing key
        // makes object.get return null and the chained getter throws NullPointerException, while a
        // JSON null throws on conversion.
        JsonObject object = jsonElement.getAsJsonObject();

        // The constructor receives the shared Synth.instance, so that instance must already be set
        // before any punishment is deserialized.
        Punishment punishment = new Punishment(Synth.instance, UUID.fromString(object.get("id").getAsString()), object.get("name").getAsString(), UUID.fromString(object.get("uuid").getAsString()), PunishmentType.valueOf(object.get("type").getAsString()));

        punishment.setActive(object.get("active").getAsBoolean());
        punishment.setPermanent(object.get("permanent").getAsBoolean());
        punishment.setDurationTime(object.get("durationTime").getAsLong());

        punishment.setAddedAt(object.get("addedAt").getAsLong());
        punishment.setReason(object.get("reason").getAsString());
        punishment.setSilent(object.get("silent").getAsBoolean());
        punishment.setRemovedBy(object.get("removedBy").getAsString());
        punishment.setRemovedFor(object.get("removedFor").getAsString());
        punishment.setRemovedSilent(object.get("removedSilent").getAsBoolean());
        punishment.setWhenRemoved(object.get("whenRemoved").getAsLong());
        punishment.setEnteredDuration(object.get("enteredDuration").getAsString());
        punishment.setAddedBy(object.get("addedBy").getAsString());
        punishment.setIPRelative(object.get("IPRelative").getAsBoolean());


        // Documents written without a "clear" key load as not cleared instead of failing.
        punishment.setClear(object.has("clear") && object.get("clear").getAsBoolean());
        return punishment;
    }
}
