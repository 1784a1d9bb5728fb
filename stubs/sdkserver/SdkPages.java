/*
 * Stand-in for the game's sign-in and billing server, part 3 of 3 (see SdkServer): its HTML pages
 * (agreements, user centre, pay page frame) and the placeholder PNGs it serves: the game's logo is the app's
 * own placeholder logo (src/main/res, read from the project folder the tests run in), the rest are one solid
 * colour each, made in memory.
 */
package sdkserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class SdkPages {
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    /** A button that calls the user centre's JS bridge (appAndroidJS) when it is there. */
    static String button(String label, String call) {
        return "<button onclick=\"if(window.appAndroidJS){" + esc(call) + "}\">" + esc(label) + "</button> ";
    }

    static String contract(String type) {
        if ("policy".equals(type)) {
            return page("隐私政策", "<p>本游戏仅收集登录、实名与支付所需的信息。</p>");
        } else if ("fcm".equals(type)) {
            return page("防沉迷自律公约", "<p>未成年人游戏时间与充值金额受国家防沉迷规定限制。</p>");
        }
        return page("用户协议", "<p>注册或登录即表示同意本协议。</p>");
    }

    static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** Splash images are 16:9 (heng, landscape) or 9:16 (shu, portrait), the rest square. */
    static byte[] png(String name) {
        return PNGS.computeIfAbsent(name, SdkPages::draw);
    }

    private static byte[] draw(String name) {
        if (name.equals("logo")) {
            try {
                return Files.readAllBytes(Paths.get("src/main/res/drawable/xtsdk_logo.png"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        int width = name.contains("heng") ? 320 : name.contains("shu") ? 180 : 96;
        int height = name.contains("heng") ? 180 : name.contains("shu") ? 320 : 96;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = colour(name);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Splash blue, tab icons grey when not chosen (_a) and blue when chosen (_b). */
    private static int colour(String name) {
        if (name.startsWith("splash")) {
            return 0x2D5B8C;
        } else if (name.endsWith("_a")) {
            return 0x9E9E9E;
        } else if (name.endsWith("_b")) {
            return 0x2F80ED;
        }
        return Color.HSBtoRGB((name.hashCode() & 0xFFFF) / 65536f, 0.55f, 0.8f) & 0xFFFFFF;
    }
}
