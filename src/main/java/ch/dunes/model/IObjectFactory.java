package ch.dunes.model;

/**
 * Marks a factory that model objects are given to load their parts.
 */
public interface IObjectFactory {
}
