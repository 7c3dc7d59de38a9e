// Stand-in written for this project for the Glnk (GooLink) camera SDK (no device or server can be had): the
// Glnk network service that GlnkNetStateReceiver reports to; there is no connection to keep.
package glnk.io;

public class GlnkService {
}
