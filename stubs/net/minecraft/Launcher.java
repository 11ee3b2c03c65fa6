// The stand-in game: does the host's part for the mod and no more. It creates the server (with the End) and the
// client, calls the mods' main and client entrypoints as Fabric Loader does, then runs the game at 20 ticks a second
// (setting mc.tickMillis, default 50) on the commands read from standard input, one a line. After each command it
// prints the sound packets that each player received, identical ones in a row folded into one line.
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.autoconfig.gui.ConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
    private static final String COMMANDS =
            "Commands: tick N | join NAME | spawn | hurt N | move X Y Z | remove | config [FIELD VALUE] | packs ID... | quit";

    public static void main(String[] args) throws IOException, InterruptedException {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        FabricLoader loader = FabricLoader.getInstance();
        MinecraftServer server = new MinecraftServer();
        class_3218 end = server.method_3847(class_1937.field_25181);
        class_310 client = new class_310(loader.getGameDir());
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        System.out.println("[Host] Sound events: " + class_7923.field_41172.ids());

        long tickMillis = Long.getLong("mc.tickMillis", 50);
        class_1510 dragon = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.isBlank()) {
                continue;
            }
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "tick" -> {
                        for (int ticks = Integer.parseInt(words[1]); ticks > 0; ticks--) {
                            // Server end-tick listeners run, then client ones, in turn on this one
                            // thread; in Minecraft the integrated server ticks on its own thread,
                            // apart from the client.
                            ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(server));
                            ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(client));
                            client.runTasks();
                            // A fixed sleep after each tick; Minecraft times its ticks against the
                            // clock, so the work done in a tick does not lengthen it.
                            Thread.sleep(tickMillis);
                        }
                    }
                    case "join" -> {
                        class_3222 player = new class_3222(words[1]);
                        player.setPosition(100, 49, 0);
                        server.method_3760().method_14571().add(player);
                        if (client.field_1724 == null) {
                            client.field_1724 = new class_746();
                        }
                    }
                    case "spawn" -> {
                        dragon = new class_1510();
                        dragon.setPosition(0, 100, 0);
                        end.spawnEntity(dragon);
                    }
                    case "hurt" -> Objects.requireNonNull(dragon, "no dragon").damage(Float.parseFloat(words[1]));
                    case "move" -> Objects.requireNonNull(dragon, "no dragon").setPosition(
                            Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                    case "remove" -> Objects.requireNonNull(dragon, "no dragon").remove();
                    case "config" -> {
                        for (ModMenuApi api : loader.getEntrypoints("modmenu", ModMenuApi.class)) {
                            // Mod Menu passes the screen it is opened from as the parent; here the
                            // parent is always null.
                            ConfigScreen<?> screen = (ConfigScreen<?>) api.getModConfigScreenFactory().create(null);
                            if (words.length > 1) {
                                screen.set(words[1], words[2]);
                                screen.save();
                            }
                            System.out.print(screen);
                        }
                    }
                    case "packs" -> {
                        client.method_1520().method_14447(List.of(words).subList(1, words.length));
                        client.method_1521();
                    }
                    default -> System.out.println(COMMANDS);
                }
            } catch (RuntimeException | IllegalAccessException e) {
                System.out.println("[Host] " + e.getMessage() + "\n" + COMMANDS);
            }
            printPackets(server);
        }
    }

    private static void printPackets(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            List<class_2596> sent = player.field_13987.sent;
            for (int first = 0, next; first < sent.size(); first = next) {
                String packet = sent.get(first).toString();
                for (next = first + 1; next < sent.size() && sent.get(next).toString().equals(packet); next++) {
                }
                System.out.println("[" + player.name + "] " + packet + (next - first > 1 ? " x" + (next - first) : ""));
            }
            sent.clear();
        }
    }
}
