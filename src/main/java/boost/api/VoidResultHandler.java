/*
 * Package-private class typed as a Messages.Result of Void; it declares no members of its own.
 */
package boost.api;

class VoidResultHandler implements Messages.Result<Void> {}
