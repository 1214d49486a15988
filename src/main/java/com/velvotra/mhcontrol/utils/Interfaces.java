/*
 * Groups three callback interfaces used to pass navigation and capture requests between screens.
 * ListenerControl carries level changes and camera or gallery starts for a Building, Floor or
 * Zone, plus home, menu close and finish. The other two hand over that listener or a home request.
 */
package com.velvotra.mhcontrol.utils;

import com.velvotra.mhcontrol.MhObjects.Building;
import com.velvotra.mhcontrol.MhObjects.Floor;
import com.velvotra.mhcontrol.MhObjects.Zone;

public class Interfaces {
    public interface ListenerControl {
        void SetLevelBuilding(Building mBuilding);

        void SetLevelFloor(Floor mFloor);

        void SetLevelZone(Zone mZone);

        void GotoHome();

        void StartCameraBuilding(Building mBuilding);

        void StartCameraFloor(Floor mFloor);

        void StartCameraZone(Zone mZone);

        void StartGalleryBuilding(Building mBuilding);

        void StartGalleryFloor(Floor mFloor);

        void StartGalleryZone(Zone mZone);

        void CloseMenu();

        void finish();
    }

    public interface ListenSavePosition {
        void setLocation(ListenerControl mLister);
    }

    public interface HomeScreen {
        void gotoHome();
    }
}
