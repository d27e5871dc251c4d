package es.zensavia.transport.g;

/**
 * Transport information held by TransportRegistry; its members are reached only through call-site stubs.
 */
public final class i {
}
