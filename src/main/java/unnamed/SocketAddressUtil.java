package unnamed;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.HttpEntity;
import org.apache.http.conn.BasicManagedEntity;
import org.apache.http.impl.SocketHttpClientConnection;
import org.apache.http.impl.conn.AbstractClientConnAdapter;

public class SocketAddressUtil {

    /**
     * Reaches through the entity's managed connection and its wrapped connection to the socket's
     * peer address, reading three declared fields by name. Returns null for a null entity, or when
     * any step fails, because every exception is swallowed.
     */
    public static InetAddress getRemoteAddress(HttpEntity entity) {
        if (entity == null) {
            return null;
        }
        InetAddress address = null;
        try {
            Field filed_managedConn = BasicManagedEntity.class
                    .getDeclaredField("managedConn");
            filed_managedConn.setAccessible(true);
            Object managedConn = filed_managedConn.get(entity);
            Field filed_wrappedConnection = AbstractClientConnAdapter.class
                    .getDeclaredField("wrappedConnection");
            filed_wrappedConnection.setAccessible(true);
            Object wrappedConnection = filed_wrappedConnection.get(managedConn);
            Field filed_socket = SocketHttpClientConnection.class
                    .getDeclaredField("socket");
            filed_socket.setAccessible(true);
            Socket socket = (Socket) filed_socket.get(wrappedConnection);
            address = socket.getInetAddress();
        } catch (Exception e) {
        }
        return address;
    }
}
