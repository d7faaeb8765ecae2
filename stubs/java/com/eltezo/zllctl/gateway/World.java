/*
 * Stand-in for the vendor's ZigBee gateway and its native library zllcmd: reads the gateway's
 * world (account, the gateway itself, paired devices and devices in range, groups, scenes,
 * tasks, timers, the remote in front of an IR relay) from a plain text file.
 *
 * The file is found by the system property "gateway.world", else the environment variable
 * GATEWAY_WORLD, else as stubs/gateway-world.txt in the working directory or the nearest parent
 * directory holding it. Its format is described at the top of stubs/gateway-world.txt.
 */
package com.eltezo.zllctl.gateway;

import com.eltezo.zllctl.TaskDeviceAction;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class World {
    public static final String PROPERTY = "gateway.world";
    public static final String ENVIRONMENT = "GATEWAY_WORLD";
    public static final String DEFAULT_PATH = "stubs/gateway-world.txt";

    // length of a learned IR frame as the library delivers it (64 + 48 bytes)
    public static final int LEARNED_SIGNAL_LENGTH = 112;

    String user;
    String password;
    String serial;
    String ip;
    int heartbeatMillis;
    int latencyMillis;
    final List<Device> paired = new ArrayList<Device>();
    final List<Device> nearby = new ArrayList<Device>();
    final List<Group> groups = new ArrayList<Group>();
    final List<Scene> scenes = new ArrayList<Scene>();
    final List<Task> tasks = new ArrayList<Task>();
    final List<DeviceTimer> timers = new ArrayList<DeviceTimer>();
    // IR relay uId -> what the remote in front of it gives when a key is learned
    final Map<Integer, byte[]> learnedSignals = new HashMap<Integer, byte[]>();
    // IR relay uId -> ms after IRStudy until the remote's key is pressed
    final Map<Integer, Integer> learnDelays = new HashMap<Integer, Integer>();

    private File file;

    public File getFile() {
        return file;
    }

    public static File locate() {
        String path = System.getProperty(PROPERTY);
        if (path == null || path.isEmpty()) {
            path = System.getenv(ENVIRONMENT);
        }
        if (path != null && !path.isEmpty()) {
            File named = new File(path);
            if (!named.isFile()) {
                throw new IllegalStateException("gateway world file not found: " + named.getAbsolutePath());
            }
            return named;
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, DEFAULT_PATH);
            if (candidate.isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("gateway world file not found: no " + DEFAULT_PATH + " in "
                + System.getProperty("user.dir") + " or above it; set -D" + PROPERTY + " or " + ENVIRONMENT);
    }

    public static World load() {
        return read(locate());
    }

    public static World read(File file) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read gateway world " + file + ": " + e.getMessage(), e);
        }
        World world = new World();
        world.file = file;
        for (int i = 0; i < lines.size(); i++) {
            Line line = Line.parse(file.getName(), i + 1, lines.get(i));
            if (line != null) {
                world.add(line);
            }
        }
        world.check();
        return world;
    }

    private void add(Line line) {
        String keyword = line.keyword;
        if ("gateway".equals(keyword)) {
            line.allow("serial", "ip", "heartbeat", "latency");
            serial = line.text("serial");
            ip = line.text("ip");
            heartbeatMillis = line.number("heartbeat");
            latencyMillis = line.number("latency");
        } else if ("account".equals(keyword)) {
            line.allow("user", "password");
            user = line.text("user");
            password = line.text("password");
        } else if ("device".equals(keyword)) {
            paired.add(device(line, false));
        } else if ("nearby".equals(keyword)) {
            nearby.add(device(line, true));
        } else if ("group".equals(keyword)) {
            line.allow("name", "members");
            Group group = new Group((short) (groups.size() + 1), line.text("name"));
            for (String member : line.list("members")) {
                group.getMembers().add(pairedDevice(line, member).getUId());
            }
            groups.add(group);
        } else if ("scene".equals(keyword)) {
            line.allow("name", "member");
            Scene scene = new Scene((short) (scenes.size() + 1), line.text("name"));
            for (String member : line.all("member")) {
                String[] parts = member.split(":");
                if (parts.length != 5) {
                    throw line.error("member is uId:data1:data2:data3:data4, not " + member);
                }
                Device device = pairedDevice(line, parts[0]);
                scene.putMember(new Scene.Member(device.getUId(), device.getDeviceId(),
                        (byte) line.parseNumber(parts[1]), (byte) line.parseNumber(parts[2]),
                        (byte) line.parseNumber(parts[3]), (byte) line.parseNumber(parts[4]), 0, (byte) 0));
            }
            scenes.add(scene);
        } else if ("task".equals(keyword)) {
            line.allow("name", "device", "condition1", "data1", "condition2", "data2", "scene", "alarm");
            Device device = pairedDevice(line, line.text("device"));
            TaskDeviceAction action = new TaskDeviceAction();
            action.setuId(device.getUId());
            action.setDeviceId(device.getDeviceId());
            action.setCondition1((byte) line.number("condition1"));
            action.setData1(line.number("data1"));
            action.setCondition2((byte) line.number("condition2"));
            action.setData2(line.number("data2"));
            Scene scene = null;
            for (Scene candidate : scenes) {
                if (candidate.getName().equals(line.text("scene"))) {
                    scene = candidate;
                }
            }
            if (scene == null) {
                throw line.error("no scene named " + line.text("scene") + " above this line");
            }
            tasks.add(new Task((short) (tasks.size() + 1), line.text("name"), action, scene.getSceneId(),
                    (byte) line.number("alarm")));
        } else if ("timer".equals(keyword)) {
            line.allow("device", "days", "time", "type", "data1", "data2");
            Device device = pairedDevice(line, line.text("device"));
            String[] time = line.text("time").split(":");
            if (time.length != 3) {
                throw line.error("time is hh:mm:ss");
            }
            timers.add(new DeviceTimer((byte) (timers.size() + 1), device.getUId(), (byte) line.number("days"),
                    (byte) line.parseNumber(time[0]), (byte) line.parseNumber(time[1]),
                    (byte) line.parseNumber(time[2]), (byte) line.number("type"), (byte) line.number("data1"),
                    (byte) line.number("data2")));
        } else if ("remote".equals(keyword)) {
            line.allow("relay", "after", "signal");
            Device relay = pairedDevice(line, line.text("relay"));
            if (!relay.isInfrared()) {
                throw line.error(relay + " is no infrared relay");
            }
            byte[] signal = line.hex("signal");
            if (signal.length != LEARNED_SIGNAL_LENGTH) {
                throw line.error("signal has " + signal.length + " bytes, not " + LEARNED_SIGNAL_LENGTH);
            }
            learnedSignals.put(relay.getUId(), signal);
            learnDelays.put(relay.getUId(), line.number("after"));
        } else {
            throw line.error("unknown record " + keyword);
        }
    }

    private Device device(Line line, boolean inRange) {
        List<String> allowed = new ArrayList<String>(Arrays.asList("uid", "id", "zone", "name", "state", "level",
                "hue", "sat", "colortemp", "temperature", "humidity", "illuminance", "lock", "password",
                "controllable", "dcv", "infrared"));
        if (inRange) {
            allowed.add("join");
        }
        line.allow(allowed.toArray(new String[0]));
        int uId = line.number("uid");
        if (findDevice(uId) != null) {
            throw line.error(String.format("uId 0x%08X given twice", uId));
        }
        Device device = new Device(uId, (short) line.number("id"), (short) line.number("zone", 0),
                line.text("name"), (byte) line.number("state"));
        device.setLevel(line.optionalNumber("level"));
        device.setHue(line.optionalNumber("hue"));
        device.setSaturation(line.optionalNumber("sat"));
        device.setColourTemperature(line.optionalNumber("colortemp"));
        device.setTemperature(line.optionalNumber("temperature"));
        device.setHumidity(line.optionalNumber("humidity"));
        device.setIlluminance(line.optionalNumber("illuminance"));
        if (line.has("lock")) {
            device.setLockState(line.number("lock"));
            device.setLockPassword(line.text("password"));
            device.setControllable(line.number("controllable") != 0);
            device.setDcvState(line.number("dcv"));
        } else if (line.has("password") || line.has("controllable") || line.has("dcv")) {
            throw line.error("password, controllable and dcv belong to a door lock (lock=)");
        }
        device.setInfrared(line.number("infrared", 0) != 0);
        if (inRange) {
            device.setJoinDelay(line.number("join"));
        }
        return device;
    }

    private Device pairedDevice(Line line, String uIdText) {
        int uId = line.parseNumber(uIdText);
        for (Device device : paired) {
            if (device.getUId() == uId) {
                return device;
            }
        }
        throw line.error("no paired device " + uIdText + " above this line");
    }

    private Device findDevice(int uId) {
        for (Device device : paired) {
            if (device.getUId() == uId) {
                return device;
            }
        }
        for (Device device : nearby) {
            if (device.getUId() == uId) {
                return device;
            }
        }
        return null;
    }

    private void check() {
        if (user == null || password == null) {
            throw new IllegalStateException(file + ": no account line");
        }
        if (serial == null || ip == null) {
            throw new IllegalStateException(file + ": no gateway line");
        }
        if (heartbeatMillis <= 0) {
            throw new IllegalStateException(file + ": heartbeat must be > 0 ms");
        }
    }

    /**
     * One record: a keyword, then key=value fields separated by blanks; a value in double quotes
     * may hold blanks; '#' outside quotes starts a comment.
     */
    private static class Line {
        final String where;
        final String keyword;
        final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();

        private Line(String where, String keyword) {
            this.where = where;
            this.keyword = keyword;
        }

        static Line parse(String fileName, int number, String text) {
            String where = fileName + ":" + number;
            List<String> tokens = new ArrayList<String>();
            StringBuilder token = null;
            boolean quoted = false;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (quoted) {
                    if (c == '"') {
                        quoted = false;
                    } else {
                        token.append(c);
                    }
                } else if (c == '#') {
                    break;
                } else if (Character.isWhitespace(c)) {
                    if (token != null) {
                        tokens.add(token.toString());
                        token = null;
                    }
                } else {
                    if (token == null) {
                        token = new StringBuilder();
                    }
                    if (c == '"') {
                        quoted = true;
                    } else {
                        token.append(c);
                    }
                }
            }
            if (quoted) {
                throw new IllegalStateException(where + ": unclosed quote");
            }
            if (token != null) {
                tokens.add(token.toString());
            }
            if (tokens.isEmpty()) {
                return null;
            }
            Line line = new Line(where, tokens.get(0));
            for (String field : tokens.subList(1, tokens.size())) {
                int equals = field.indexOf('=');
                if (equals <= 0) {
                    throw line.error("expected key=value, got " + field);
                }
                String key = field.substring(0, equals);
                if (!line.fields.containsKey(key)) {
                    line.fields.put(key, new ArrayList<String>());
                }
                line.fields.get(key).add(field.substring(equals + 1));
            }
            return line;
        }

        IllegalStateException error(String message) {
            return new IllegalStateException(where + ": " + message);
        }

        void allow(String... keys) {
            List<String> allowed = Arrays.asList(keys);
            for (String key : fields.keySet()) {
                if (!allowed.contains(key)) {
                    throw error("unknown field " + key + " in " + keyword);
                }
            }
        }

        boolean has(String key) {
            return fields.containsKey(key);
        }

        List<String> all(String key) {
            List<String> values = fields.get(key);
            return values == null ? new ArrayList<String>() : values;
        }

        String text(String key) {
            List<String> values = fields.get(key);
            if (values == null) {
                throw error(keyword + " needs " + key + "=");
            }
            if (values.size() > 1) {
                throw error(key + "= given twice");
            }
            return values.get(0);
        }

        /**
         * A comma separated value; an empty value is an empty list.
         */
        List<String> list(String key) {
            List<String> result = new ArrayList<String>();
            if (has(key)) {
                for (String item : text(key).split(",")) {
                    if (!item.trim().isEmpty()) {
                        result.add(item.trim());
                    }
                }
            }
            return result;
        }

        int number(String key) {
            return parseNumber(text(key));
        }

        int number(String key, int otherwise) {
            return has(key) ? number(key) : otherwise;
        }

        Integer optionalNumber(String key) {
            return has(key) ? Integer.valueOf(number(key)) : null;
        }

        /**
         * Decimal, or hexadecimal after 0x.
         */
        int parseNumber(String text) {
            try {
                if (text.startsWith("0x") || text.startsWith("0X")) {
                    return (int) Long.parseLong(text.substring(2), 16);
                }
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                throw error("not a number: " + text);
            }
        }

        /**
         * Hex digit pairs; blanks between them are ignored.
         */
        byte[] hex(String key) {
            String digits = text(key).replaceAll("\\s", "");
            if (digits.length() % 2 != 0) {
                throw error(key + " has an odd number of hex digits");
            }
            byte[] result = new byte[digits.length() / 2];
            for (int i = 0; i < result.length; i++) {
                int high = Character.digit(digits.charAt(2 * i), 16);
                int low = Character.digit(digits.charAt(2 * i + 1), 16);
                if (high < 0 || low < 0) {
                    throw error(key + " is not hex: " + digits.substring(2 * i, 2 * i + 2));
                }
                result[i] = (byte) (high << 4 | low);
            }
            return result;
        }
    }
}
