package unnamed;

import co.saltybits.platform.PlatformExecuter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Scanner;

/**
 * Used by {@link MachineIdentifier} to populate the serial number, if one can be found.
 */
final class SerialNumberExecuter extends PlatformExecuter {

	@Override
	public final void linux(String os) {
		// No serial number lookup on Linux.
	}

	@Override
	public final void mac(String os) {
		// Takes the fourth whitespace field of the line that contains IOPlatformSerialNumber.
		final ProcessBuilder pb = new ProcessBuilder("bash", "-c", "ioreg -l | awk '/IOPlatformSerialNumber/ { print $4;}'");
		pb.redirectErrorStream(true);
		try {
			final Process proc = pb.start();

			final BufferedReader procOutput = new BufferedReader(new InputStreamReader(proc.getInputStream()));

			// Quotes are stripped because the value is printed quoted. A null from readLine throws
			// and is caught below.
			MachineIdentifier.serialNumber = procOutput.readLine().trim().replace("\"", "");
			proc.getInputStream().close();
			proc.getOutputStream().close();
			proc.getErrorStream().close();
		} catch (final Exception e) {
			AppContext.logError(e, "Unable to identify motherboard");
		}
	}

	@Override
	public final void windows(String os) {
		try {
			final String[] cmd = new String[] { "wmic", "bios", "get", "serialnumber" };

			final Process pro = Runtime.getRuntime().exec(cmd);
			// Closing stdin stops the process from waiting for input that never comes.
			pro.getOutputStream().close(); // Prevent it from expecting and waiting for input.
			final Scanner sc = new Scanner(pro.getInputStream());
			// The first token is the column header. The second token is the serial number, so a
			// serial number containing spaces is cut at the first space.
			sc.next(); // Skips the "SerialNumber" header.
			MachineIdentifier.serialNumber = sc.next().trim();
		} catch (final Exception e) {
			AppContext.logError(e, "Unable to identify motherboard");
		}
	}

}
