// Stand-in for the outside platform library's PlatformExecuter (no registry serves it):
// one hook per operating system family, each doing nothing unless a subclass overrides it.
package co.saltybits.platform;

public abstract class PlatformExecuter {

	public void linux(String os) {
	}

	public void mac(String os) {
	}

	public void windows(String os) {
	}

}
