/*
 * Marker interface with no methods, so implementing it adds no behaviour.
 */
package com.veldedex.ui.tabview;

public interface SuggestionListener {
}
