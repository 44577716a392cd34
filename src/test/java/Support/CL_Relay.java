/*
 * Listens on a loopback port and relays client connections as a SOCKS4, SOCKS5 or HTTP CONNECT
 * proxy. The accept thread hands each socket to its own thread, which reads the proxy handshake,
 * answers with success and opens the target connection. Two pipes then copy the bytes both ways.
 * m_iCount counts the target connections that were opened.
 */
package Support;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Proxy des tests sur localhost : SOCKS4, SOCKS5 (sans authentification) et HTTP CONNECT.
 */
public class CL_Relay extends Thread {

	public final ServerSocket m_server;
	/** Nombre de connexions relayées */
	public final AtomicInteger m_iCount = new AtomicInteger();

	public CL_Relay() throws Exception {
		// Port 0 picks a free port, and binding to loopback keeps the relay local.
		m_server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// A daemon thread does not keep the test JVM running.
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		try {
			while (true) {
				Socket s = m_server.accept();
				new Thread(() -> serve(s)).start();
			}
		} catch (Exception e) {
		}
	}

	private void serve(Socket _s) {
		try {
			DataInputStream in = new DataInputStream(_s.getInputStream());
			OutputStream out = _s.getOutputStream();
			// The first byte selects the protocol: 4 or 5 for SOCKS. Anything else is treated as
			// an HTTP request line, whose first character has now been consumed.
			int v = in.read();
			String sHost;
			int iPort;
			if (v == 4) {
				in.read();
				iPort = in.readUnsignedShort();
				byte[] ip = new byte[4];
				in.readFully(ip);
				while (in.read() > 0);
				sHost = InetAddress.getByAddress(ip).getHostAddress();
				out.write(new byte[] { 0, 0x5A, 0, 0, 0, 0, 0, 0 });
			} else if (v == 5) {
				// Reads the list of offered authentication methods, and the reply picks method 0,
				// no authentication.
				in.readFully(new byte[in.read()]);
				out.write(new byte[] { 5, 0 });
				in.readFully(new byte[3]);
				int t = in.read();
				// The address type decides the length: 1 is IPv4 (4 bytes), 4 is IPv6 (16 bytes),
				// and a domain name gives its own length byte.
				byte[] a = new byte[t == 1 ? 4 : t == 4 ? 16 : in.read()];
				in.readFully(a);
				sHost = t == 3 ? new String(a, StandardCharsets.US_ASCII) : InetAddress.getByAddress(a).getHostAddress();
				iPort = in.readUnsignedShort();
				out.write(new byte[] { 5, 0, 0, 1, 0, 0, 0, 0, 0, 0 });
			} else {
				String sLine = line(in), s;
				while (!(s = line(in)).isEmpty());
				String[] a = sLine.split(" ")[1].split(":");
				sHost = a[0];
				iPort = Integer.parseInt(a[1]);
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			}
			// The count is raised only after the target connection has opened.
			Socket t = new Socket(sHost, iPort);
			m_iCount.incrementAndGet();
			// One thread copies client to target, while this thread copies target back to the
			// client. Each pipe closes its destination socket when its source ends.
			new Thread(() -> pipe(in, t)).start();
			pipe(t.getInputStream(), _s);
		} catch (Exception e) {
		}
	}

	/** Lit une ligne d'en-tête HTTP (le premier octet est déjà lu pour la première) */
	private static String line(InputStream _in) throws Exception {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = _in.read()) != '\n')
			if (c != '\r')
				sb.append((char) c);
		return sb.toString();
	}

	/** Copie un flux vers une socket, puis la ferme */
	private static void pipe(InputStream _in, Socket _to) {
		try (Socket s = _to) {
			_in.transferTo(s.getOutputStream());
		} catch (Exception e) {
		}
	}
}
