// Stand-in for the old Netscape browser's privilege API: thrown when a privilege is refused.
package netscape.security;

public class ForbiddenTargetException extends RuntimeException {
}
