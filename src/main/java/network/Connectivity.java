package network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.zalnerex.diamond.remote.event.Event;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import okhttp3.OkHttpClient;

/**
 * The connection to the game server: a Socket.IO socket carrying each message as its @Event name
 * with its fields as a JSON object. Replies are decoded to the class the RemoteManager handler
 * takes and handed to it on the render thread. Sending while offline drops the message.
 * <p>
 * The server address comes from the system property "diamond.server" or the environment variable
 * DIAMOND_SERVER (e.g. http://localhost:9092), default this machine.
 */
public class Connectivity {
    private static final String SERVER_PROPERTY = "diamond.server";
    private static final String SERVER_ENV = "DIAMOND_SERVER";
    private static final String DEFAULT_SERVER = "http://localhost:9092";

    private static Connectivity instance;

    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    /**
     * Event name to the handler that takes it, found from RemoteManager's on*(message) methods.
     */
    private final ObjectMap<String, Method> handlers = new ObjectMap<>();
    /**
     * The RemoteManager; it is reached only through the handlers found on it.
     */
    private Object remoteManager;
    private OkHttpClient client;
    private Socket socket;

    public static Connectivity getInstance() {
        if (instance == null) instance = new Connectivity();
        return instance;
    }

    public void setRemoteManager(Object remoteManager) {
        this.remoteManager = remoteManager;
        handlers.clear();
        for (Method method : remoteManager.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().startsWith("on") && types.length == 1 && !Modifier.isStatic(method.getModifiers())) {
                Event event = types[0].getAnnotation(Event.class);
                if (event != null) handlers.put(event.name(), method);
            }
        }
    }

    private static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null) server = System.getenv(SERVER_ENV);
        if (server == null || server.isEmpty()) return DEFAULT_SERVER;
        return server.contains("://") ? server : "http://" + server;
    }

    public void start() {
        if (socket != null) return;
        client = new OkHttpClient();
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.callFactory = client;
        options.webSocketFactory = client;
        socket = IO.socket(URI.create(getServer()), options);
        for (ObjectMap.Entry<String, Method> entry : handlers) {
            final String name = entry.key;
            socket.on(name, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // An event the server sends on connect carries its name as an extra first
                    // argument, so the message is always the last one.
                    receive(name, args.length > 0 ? args[args.length - 1] : null);
                }
            });
        }
        socket.connect();
    }

    private void receive(String name, Object data) {
        final Method method = handlers.get(name);
        if (method == null || remoteManager == null) return;
        try {
            final Object message = mapper.readValue(data == null ? "{}" : data.toString(), method.getParameterTypes()[0]);
            final Object target = remoteManager;
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(target, message);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(name, e.getCause() != null ? e.getCause() : e);
                    }
                }
            });
        } catch (Exception e) {
            Gdx.app.error("Connectivity", "can't read " + name, e);
        }
    }

    public void shutdown() {
        if (socket == null) return;
        socket.disconnect();
        socket.off();
        socket = null;
        // Without this the client's threads keep the JVM alive for a minute.
        client.dispatcher().executorService().shutdown();
        client.connectionPool().evictAll();
        client = null;
    }

    public boolean isConnected() {
        return socket != null && socket.connected();
    }

    public boolean isOnline() {
        return isConnected();
    }

    public void send(Object message) {
        if (!isConnected()) return;
        Event event = message.getClass().getAnnotation(Event.class);
        try {
            socket.emit(event.name(), new JSONObject(mapper.writeValueAsString(message)));
        } catch (Exception e) {
            Gdx.app.error("Connectivity", "can't send " + event.name(), e);
        }
    }
}
