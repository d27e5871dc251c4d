package es.zensavia.transport.g;

/**
 * Item of the second part of a transport file; its members are reached only through call-site stubs.
 */
public final class g {
}
