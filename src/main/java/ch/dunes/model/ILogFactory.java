package ch.dunes.model;

/**
 * Marks the log part of the remote factory.
 */
public interface ILogFactory {
}
