package unnamed;

import java.lang.reflect.Field;
import java.net.InetAddress;

import org.apache.http.HttpEntity;
import org.apache.http.HttpInetConnection;
import org.apache.http.conn.BasicManagedEntity;

public class SocketAddressUtil {

    /**
     * Reaches through the entity's managed connection, a declared field read by name, to its peer
     * address. Returns null for a null entity, or when any step fails, because every exception is
     * swallowed.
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
            // Every managed connection (pooled or basic) knows its peer.
            address = ((HttpInetConnection) managedConn).getRemoteAddress();
        } catch (Exception e) {
        }
        return address;
    }
}
