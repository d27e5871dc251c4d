package es.zensavia.transport;

/**
 * A database step; its own statements are not in this source.
 */
public class m extends a_2 {
}
