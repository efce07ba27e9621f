/*
 * Runs a simulated cash register on a pseudo-terminal pair made by socat. Each instance gets
 * uniquely named links: RXTX is told about one end through a system property, and an AclasDevice
 * daemon thread serves the other end and writes each command it gets to a log file. settings and
 * buildEcr point EcrFactory at this port, while lines and next let a test wait for the device log
 * to grow.
 */
package ro.ixsanix.ecr.aclas;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import ro.ixsanix.ecr.EcrFactory;

/**
 * The device stand-in on a socat pty pair of its own (names of this JVM, so parallel runs
 * don't collide), whose other end RXTX lists. socat lives until the JVM ends, so the drivers
 * started on it keep their port.
 */
public class AclasPty {
	/**
	 * Every port link made so far in this JVM, joined with the path separator. The RXTX property
	 * is rewritten with the whole list, so earlier instances stay listed.
	 */
	private static String ports = "";
	/**
	 * Numbers the instances in this JVM; with the pid it makes each link name unique.
	 */
	private static int count;

	public final String port;
	public final Path log;

	/**
	 * How many log lines next has already handed out.
	 */
	private int read;

	public AclasPty(String failCommand, int failTimes) throws Exception {
		Path dir = Files.createTempDirectory("aclas");
		// RXTX locks a port under its file name (/var/lock/LCK..<name>), so the name is unique too;
		// and short: its native part aborts on long names.
		String name = ProcessHandle.current().pid() + "_" + (++count);
		// port is the link the driver opens; device is the end the AclasDevice thread serves.
		port = "/tmp/ecr" + name;
		String device = "/tmp/dev" + name;
		// a lock left by an earlier JVM of the same pid would look held (its pid is alive: ours)
		Files.deleteIfExists(Path.of("/var/lock/LCK..ecr" + name));
		log = dir.resolve("device.log");
		Files.createFile(log);
		// socat's errors are merged into its output and written to socat.log in the temp folder,
		// the file named in the failure message below.
		final Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port,
				"pty,raw,echo=0,link=" + device).redirectErrorStream(true).redirectOutput(dir.resolve("socat.log").toFile())
				.start();
		Runtime.getRuntime().addShutdownHook(new Thread(socat::destroy));
		while (!(new File(port).exists() && new File(device).exists())) { // until socat has made both ends
			// If socat ends before both links exist, the constructor fails instead of polling
			// forever.
			if (!socat.isAlive()) throw new IOException("socat ended: see " + dir.resolve("socat.log"));
			Thread.sleep(100);
		}
		ports += (ports.isEmpty() ? "" : File.pathSeparator) + port;
		System.setProperty("gnu.io.rxtx.SerialPorts", ports);
		// failCommand and failTimes go to the device thread unchanged. The thread is a daemon, so
		// it never keeps the JVM running.
		Thread t = new Thread(new AclasDevice(device, log.toString(), failCommand, failTimes), "AclasDevice");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * The run folder's Aclas settings on this pty (and the given key, value pairs) become the ones
	 * EcrFactory builds the next register with.
	 */
	public void settings(String... settings) throws IOException {
		// The base settings are read from a path relative to the working directory. ecrPort is
		// overridden with this pty. The varargs are then read as key, value pairs, so an odd count
		// ends in ArrayIndexOutOfBoundsException.
		Properties p = new Properties();
		p.load(Files.newInputStream(Path.of("conf/ecr/aclas.Generic.properties")));
		p.setProperty("ecrPort", port);
		for (int i = 0; i < settings.length; i += 2) {
			p.setProperty(settings[i], settings[i + 1]);
		}
		// launcherProperties is a static field, so every register EcrFactory builds afterwards
		// uses these settings until they are set again.
		EcrFactory.launcherProperties = p;
	}

	/** An Aclas register on this pty, as EcrFactory builds it. */
	public Generic buildEcr(String... settings) throws IOException {
		settings(settings);
		return (Generic) EcrFactory.buildEcr("aclas.Generic", false);
	}

	/** The device's log once it holds n lines. */
	public List<String> lines(int n) throws Exception {
		List<String> lines;
		// Polls every 100 ms with no time limit; if the log never reaches n lines, this waits
		// forever.
		while ((lines = Files.readAllLines(log)).size() < n) {
			Thread.sleep(100);
		}
		return lines;
	}

	/** The next n lines of the device's log after those already taken by next (waits as lines). */
	public List<String> next(int n) throws Exception {
		List<String> lines = lines(read + n);
		read += n;
		return lines.subList(read - n, read);
	}
}
