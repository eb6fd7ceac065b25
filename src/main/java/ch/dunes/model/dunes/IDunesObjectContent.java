package ch.dunes.model.dunes;

/**
 * The content part of a Dunes object, loaded and saved apart from the object itself.
 */
public interface IDunesObjectContent {
}
