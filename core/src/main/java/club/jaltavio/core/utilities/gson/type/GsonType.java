/*
 * Holds generic types built once with Gson's TypeToken, so callers can hand them to Gson when
 * reading or writing JSON and keep the element type of a list, which erasure would drop.
 */
package club.jaltavio.core.utilities.gson.type;

import club.jaltavio.core.api.punishment.Punishment;
import club.jaltavio.core.api.rank.grant.Grant;
import club.jaltavio.core.managers.punishments.alt.Alt;
import club.jaltavio.core.values.Permission;
import club.jaltavio.core.values.RankPermission;
import club.jaltavio.core.values.Report;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The Gson types the plug-in stores and sends.
 */
public class GsonType {

    /**
     * Each anonymous subclass captures its type argument for getType to read back; PUNISHMENT
     * alone is a single object, and every other constant is a list.
     */
    public static final Type PUNISHMENT = new TypeToken<Punishment>() {}.getType();
    public static final Type ALT = new TypeToken<List<Alt>>() {}.getType();
    public static final Type GRANT = new TypeToken<List<Grant>>() {}.getType();
    public static final Type PERMISSION = new TypeToken<List<Permission>>() {}.getType();
    public static final Type RANK_PERMISSION = new TypeToken<List<RankPermission>>() {}.getType();
    public static final Type REPORT = new TypeToken<List<Report>>() {}.getType();
    public static final Type STRING_LIST = new TypeToken<List<String>>() {}.getType();
}
