/*
 * Plain holder for a selection row: an image id plus a selection type and its description, filled
 * through the three-argument constructor or the setters.
 */
package com.ixnefen.tictactoe.DTO;

public class PlayerSelectionItem {

    private int ImageId;
    private String SelectionType;
    private String SelectionDescription;

    public PlayerSelectionItem(int Id, String type, String description){
        ImageId = Id;
        SelectionType = type;
        SelectionDescription = description;
    }

    /**
     * Leaves ImageId at 0 and both strings null until the setters run.
     */
    public PlayerSelectionItem(){

    }

    public int getImageId() {
        return ImageId;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }

    public String getSelectionType() {
        return SelectionType;
    }

    public void setSelectionType(String selectionType) {
        SelectionType = selectionType;
    }

    public String getSelectionDescription() {
        return SelectionDescription;
    }

    public void setSelectionDescription(String selectionDescription) {
        SelectionDescription = selectionDescription;
    }
}
