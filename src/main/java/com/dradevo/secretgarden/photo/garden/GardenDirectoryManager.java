/*
 * A list of GardenStruct entries that adds no members to ArrayList.
 */
package com.dradevo.secretgarden.photo.garden;

import java.util.ArrayList;

public class GardenDirectoryManager extends ArrayList<GardenStruct> {

}
