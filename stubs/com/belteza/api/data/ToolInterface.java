// Stand-in for the Arena host's tool service type.
package com.belteza.api.data;

public interface ToolInterface {

	void setActive(boolean active);
}
