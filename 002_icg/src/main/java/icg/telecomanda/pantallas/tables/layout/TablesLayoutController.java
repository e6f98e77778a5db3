/*
 * Places the tables screen's parts inside the container. The room-name strip sits at y 90. The
 * selected room's panel starts below it and fills the height left after fixed bands. The intro
 * popup is centred horizontally just above the bottom buttons band.
 */
package icg.telecomanda.pantallas.tables.layout;

import android.widget.LinearLayout;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.controls.PopupIntro;
import icg.telecomanda.controls.Room;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.tables.NombreSalaPanel;

@ActivityScope
public class TablesLayoutController extends TelecomandaLayoutController implements ITablesLayoutController {

    /**
     * Used as the intro popup's height and as its distance above the buttons band.
     */
    protected int TABLE_PANEL_HEIGHT = 90;

    @Override
    public void lay(LinearLayout control, Room selectedRoom, int roomIndex, int roomCount) {

        int buttonsHeight = 102;
        int roomsNameHeight = 28;
        int ROOM_PANEL_TABLES_PANEL_SEPARATION = 6;
        // The room panel gets the container height minus 226 fixed units: a top band of 90,
        // buttons 102, separation 6 and room names 28. With a height of 800 that leaves 574.
        int ROOM_PANEL_HEIGHT = this.diContainerHeight() - 90 - buttonsHeight - ROOM_PANEL_TABLES_PANEL_SEPARATION - roomsNameHeight;
        // Integer division: with a panel height of 574, three rooms and index 2, 574 / 3 = 191 and
        // 191 * 2 = 382. A roomCount of zero throws ArithmeticException.
        int RoomPanelHight_roomCount = (ROOM_PANEL_HEIGHT / roomCount) * roomIndex;

        layNormalized(control, 0, 123, diContainerWidth(), ROOM_PANEL_HEIGHT);
        selectedRoom.setLayoutSize(diContainerWidth(), ROOM_PANEL_HEIGHT);
        selectedRoom.setSize(RoomPanelHight_roomCount, ROOM_PANEL_HEIGHT);
        selectedRoom.setXY(roomIndex, roomCount);
    }

    @Override
    public void lay(NombreSalaPanel control) {
        layNormalized(control, 0, 90, this.diContainerWidth(), 28);
    }

    @Override
    public void lay(PopupIntro popupIntro){
        int buttonsHeight = 102;

        popupIntro.setSize(210, 90);

        // Centres the 210-wide popup: a container width of 480 gives (480 - 210) / 2 = 135.
        int left = (this.diContainerWidth() - 210) / 2;
        int top = this.diContainerHeight() - buttonsHeight - TABLE_PANEL_HEIGHT;

        layNormalized(popupIntro, left, top, 210, this.TABLE_PANEL_HEIGHT);
    }

}
