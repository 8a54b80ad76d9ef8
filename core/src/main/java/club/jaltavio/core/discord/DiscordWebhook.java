/*
 * Builds a webhook payload from the queued embeds and posts it. addEmbed collects embeds. execute
 * serialises tts and each embed's title, description and colour into JSON, sends it by HTTP POST,
 * and turns a non-2xx status into an IOException. Each call to execute posts every embed added so
 * far, because the list is never cleared.
 */
package club.jaltavio.core.discord;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * One webhook message with embeds, posted as JSON to the webhook URL. The "<line>" marks that
 * DiscordListener joins description lines with become line breaks.
 */
@RequiredArgsConstructor
public class DiscordWebhook {

    private final String url;
    @Setter private boolean tts;
    private final List<EmbedObject> embeds = new ArrayList<>();

    public void addEmbed(EmbedObject embed) {
        embeds.add(embed);
    }

    /**
     * Posts the message; a failed connection or a non-2xx answer throws IOException.
     */
    public void execute() throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("tts", tts);
        JsonArray array = new JsonArray();
        for (EmbedObject embed : embeds) {
            JsonObject object = new JsonObject();
            object.addProperty("title", embed.title);
            // A null title or description is added as a JSON null. In the description, each <line>
            // marker becomes a newline.
            object.addProperty("description", embed.description == null ? null : embed.description.replace("<line>", "\n"));
            // getRGB keeps alpha in the top byte, and the mask leaves only the 24-bit RGB value.
            // For example, opaque red 0xFFFF0000 becomes 0xFF0000 (16711680). Without a colour,
            // the key is omitted.
            if (embed.color != null) object.addProperty("color", embed.color.getRGB() & 0xFFFFFF);
            array.add(object);
        }
        json.add("embeds", array);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("User-Agent", "Java-DiscordWebhook");
        connection.setDoOutput(true);
        // With setDoOutput true, writing the body sends the request. The stream is closed before
        // the response code is read.
        try (OutputStream stream = connection.getOutputStream()) {
            stream.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        // Integer division keeps the hundreds digit, so 200 and 204 pass while 400 or 429 throw.
        // The connection is already disconnected by then.
        if (code / 100 != 2) throw new IOException("Webhook answered HTTP " + code);
    }

    @Setter
    public static class EmbedObject {
        private String title;
        private String description;
        private Color color;
    }
}
