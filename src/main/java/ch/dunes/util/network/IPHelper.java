/*
 * Reports this machine's non-loopback addresses and its host name, and lists the bind-address
 * spellings that mean every address or the loopback interface. When a network lookup fails, the
 * failure is logged as ignored and the method returns what it has gathered, or null, instead of
 * throwing.
 */
package ch.dunes.util.network;

import ch.dunes.log.IgnoredException;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Addresses of this machine.
 */
public final class IPHelper {

	/**
	 * Bind addresses that bind to every address; an unset (null) bind address is one of them.
	 */
	public static final Collection<String> ANY_ADDRESSES = Collections.unmodifiableList(Arrays.asList(null,
			"0.0.0.0", "::", "0:0:0:0:0:0:0:0"));

	/**
	 * Bind addresses of the loopback interface.
	 */
	public static final Collection<String> LOOPBACK_ADDRESSES = Collections.unmodifiableList(Arrays.asList(
			"127.0.0.1", "localhost", "::1", "0:0:0:0:0:0:0:1"));

	private IPHelper() {
	}

	/**
	 * @return the addresses of this machine's interfaces that are up, loopback left out
	 */
	public static String[] getExternalIPAddresses() {
		List<String> result = new ArrayList<String>();
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp() && !ni.isLoopback()) {
					for (InetAddress address : Collections.list(ni.getInetAddresses())) {
						String host = address.getHostAddress();
						// IPv6 addresses can carry a scope suffix, as in fe80::1%eth0; it is cut
						// off, leaving fe80::1.
						int scope = host.indexOf('%');
						result.add(scope < 0 ? host : host.substring(0, scope));
					}
				}
			}
		} catch (SocketException e) {
			// A failure part-way keeps the addresses already gathered, so the array may be partial
			// rather than empty.
			IgnoredException.ignore(e);
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * @return the host name of this machine, or null when it cannot be found
	 */
	public static String getHostname() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			IgnoredException.ignore(e);
			return null;
		}
	}
}
