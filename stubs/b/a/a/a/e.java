package b.a.a.a;

/**
 * Replacement for the obfuscated HTTP header type b.a.a.a.e (not served); the app names it only as
 * a parameter type.
 */
public class e {
}
