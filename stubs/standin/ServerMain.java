// Stand-in for the game server, which is not rebuilt here: it starts the Bukkit stand-in with a
// main world named "world", loads the plug-in from plugin.yml as a server does, and reads console
// lines that play the players' actions until "stop" or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPortalEnterEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ServerMain {
    private final PrintStream out;
    private final Server server;
    /** The loaded plug-in. */
    public final JavaPlugin plugin;
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String text) { out.println("[console] " + text); }
        @Override public String getName() { return "CONSOLE"; }
    };

    /** Starts the server and enables the plug-in that plugin.yml names. */
    @SuppressWarnings("unchecked")
    public ServerMain(PrintStream out) throws Exception {
        // Reads plugin.yml from the class path rather than from a jar in the plugins folder, and
        // takes only the name, the main class and each command's usage from it.
        this.out = out;
        server = new Server(out);
        server.createWorld(new WorldCreator("world"));
        Map<String, Object> yml;
        try (InputStream in = ServerMain.class.getResourceAsStream("/plugin.yml")) {
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of()))
                .forEach((n, c) -> commands.put(n, new Command(n, (String) c.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File("plugins", name), commands);
        plugin.setEnabled(true);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        ServerMain host = new ServerMain(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && host.run(line)) { }
        host.stop();
    }

    /** Runs one console line; false on "stop". */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        if (line.isBlank() || w[0].startsWith("#")) return true;
        if (w[0].equals("stop")) return false;
        try {
            Event e = verb(w);
            if (e != null && e.isCancelled()) out.println("cancelled");
        } catch (RuntimeException ex) {
            out.println("cannot read: " + line.trim() + " (" + ex + ")");
        }
        return true;
    }

    /** Disables the plug-in, as the server does on shutdown. */
    public void stop() { server.getPluginManager().disablePlugin(plugin); }

    private Event verb(String[] w) {
        switch (w[0]) {
            case "join" -> {
                // The player joins without any join event reaching the plug-in, unlike a Bukkit
                // server, which fires PlayerJoinEvent; the permissions are just the words listed.
                Player p = new Player(w[1], new Location(world("world"), 0, 64, 0), Set.of(Arrays.copyOfRange(w, 2, w.length)));
                world("world").addEntity(p);
                players.put(w[1], p);
            }
            case "hold" -> player(w[1]).setItemInHand(new ItemStack(number(w[2]), 1, (short) 0, (byte) 0));
            case "tp" -> player(w[1]).teleport(location(w, 2), TeleportCause.PLUGIN);
            case "cmd" -> {
                CommandSender sender = w[1].equals("console") ? console : player(w[1]);
                Command c = commands.get(w[2]);
                if (c == null) throw new IllegalArgumentException("unknown command " + w[2]);
                c.execute(sender, Arrays.copyOfRange(w, 3, w.length));
            }
            case "click" -> {
                Player p = player(w[1]);
                boolean left = w[2].equals("left");
                if (!left && !w[2].equals("right")) throw new IllegalArgumentException("left or right");
                Block b = w.length > 3 ? p.getWorld().getBlockAt(number(w[3]), number(w[4]), number(w[5])) : null;
                Action a = b == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR)
                        : (left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK);
                return call(new PlayerInteractEvent(p, a, p.getItemInHand(), b));
            }
            // Fires only the portal-enter event, and no portal travel follows, unlike on a Bukkit
            // server.
            case "portal" -> call(new EntityPortalEnterEvent(player(w[1]), player(w[1]).getLocation()));
            case "redstone" -> {
                Location l = location(w, 1);
                call(new BlockRedstoneEvent(l.getWorld().getBlockAt(l), 0, number(w[5])));
            }
            case "hit" -> {
                Entity target = entity(number(w[1]));
                Player p = player(w[3]);
                boolean arrow = w.length > 4 && w[4].equals("arrow");
                // The arrow is launched at the player's own location and removed after the event,
                // so it never flies or lands as an arrow on a Bukkit server does.
                Entity damager = arrow ? p.launchProjectile(Arrow.class) : p;
                Event e = call(new EntityDamageByEntityEvent(damager, target,
                        arrow ? EntityDamageEvent.DamageCause.PROJECTILE : EntityDamageEvent.DamageCause.ENTITY_ATTACK, number(w[2])));
                if (arrow) damager.remove();
                return e;
            }
            case "hurt" -> {
                return call(new EntityDamageEvent(entity(number(w[1])), EntityDamageEvent.DamageCause.valueOf(w[3].toUpperCase()), number(w[2])));
            }
            // The player respawns at once, with no wait for the client, and the default respawn
            // point is 0 64 0 in the player's world instead of the world spawn or a bed.
            case "die" -> {
                Player p = player(w[1]);
                call(new PlayerDeathEvent(p));
                PlayerRespawnEvent r = new PlayerRespawnEvent(p, new Location(p.getWorld(), 0, 64, 0));
                call(r);
                p.teleport(r.getRespawnLocation(), TeleportCause.PLUGIN);
            }
            case "spawn" -> {
                EntityType type = EntityType.fromName(w[2]);
                if (type == null) throw new IllegalArgumentException("unknown type " + w[2]);
                Location l = new Location(world(w[1]), number(w[3]), number(w[4]), number(w[5]));
                Entity e = l.getWorld().spawn(l, type, CreatureSpawnEvent.SpawnReason.NATURAL);
                if (!l.getWorld().getEntities().contains(e)) out.println("cancelled");
            }
            case "explode" -> {
                Location l = location(w, 1);
                // Only the one block at the given point is listed, where a Bukkit explosion lists
                // the blocks within its reach.
                EntityExplodeEvent e = new EntityExplodeEvent(l, new ArrayList<>(List.of(l.getWorld().getBlockAt(l))));
                call(e);
                if (!e.isCancelled()) e.blockList().forEach(b -> b.setTypeId(0));
                return e;
            }
            case "break" -> {
                Player p = player(w[1]);
                BlockBreakEvent e = new BlockBreakEvent(p.getWorld().getBlockAt(number(w[2]), number(w[3]), number(w[4])), p);
                call(e);
                if (!e.isCancelled()) e.getBlock().setTypeId(0);
                return e;
            }
            case "tick" -> {
                for (int i = w.length > 1 ? number(w[1]) : 1; i > 0; i--) server.getScheduler().tick();
            }
            case "block" -> {
                Location l = location(w, 1);
                out.println(l.getWorld().getBlockAt(l).getTypeId());
            }
            case "entities" -> {
                for (Entity e : world(w[1]).getEntities()) {
                    Location l = e.getLocation();
                    out.println(e.getEntityId() + " " + e.getType() + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ()
                            + (e instanceof Item i ? " " + i.getItemStack() : ""));
                }
            }
            case "where" -> {
                Location l = player(w[1]).getLocation();
                out.println(l.getWorld().getName() + " " + l.getBlockX() + " " + l.getBlockY() + " " + l.getBlockZ());
            }
            default -> throw new IllegalArgumentException("unknown verb " + w[0]);
        }
        return null;
    }

    private Event call(Event e) {
        server.getPluginManager().callEvent(e);
        return e;
    }

    private static int number(String s) { return Integer.parseInt(s); }

    private World world(String name) {
        World w = server.getWorld(name);
        if (w == null) throw new IllegalArgumentException("no world " + name);
        return w;
    }

    private Player player(String name) {
        Player p = players.get(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private Location location(String[] w, int i) {
        return new Location(world(w[i]), number(w[i + 1]), number(w[i + 2]), number(w[i + 3]));
    }

    private Entity entity(int id) {
        for (World w : server.getWorlds()) {
            for (Entity e : w.getEntities()) if (e.getEntityId() == id) return e;
        }
        throw new IllegalArgumentException("no entity " + id);
    }
}
