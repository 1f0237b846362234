/*
 * Checks, after Robolectric has started the application, that the application class read the game,
 * channel and domain settings and loaded the channel API along with its name and version.
 */
package com.zennotra.micshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdelix.dl_assembly.EvdelixUnionApplication;
import com.evdelix.evdelix_template_sdk_new.EvdelixTemplateChannelAPI;
import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_common.common.UnionSdkInfo;
import com.seldalor.union.b_common.domain_config.DomainConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationReadsConfigAndLoadsChannel() {
        assertTrue(AppTestSupport.app() instanceof EvdelixUnionApplication);
        assertEquals("1001", UnionSdkInfo.getInstance().getGameId());
        assertEquals("2001", UnionSdkInfo.getInstance().getChannelId());
        assertEquals("3001", UnionSdkInfo.getInstance().getGameChannelId());
        // Both domains point at the same loopback host and port.
        assertEquals("http://127.0.0.1:18765", DomainConfigUtil.getInstance().getZeus());
        assertEquals("http://127.0.0.1:18765", DomainConfigUtil.getInstance().getData());
        // The loaded channel is read straight from the static field by reflection, so the test can
        // check which implementation was chosen.
        Object channel = ReflectionHelpers.getStaticField(ChannelInterface.class, "sChannel");
        assertTrue(channel instanceof EvdelixTemplateChannelAPI);
        assertEquals("微光小游戏", ChannelInterface.getGameName());
        assertEquals("1.0", ChannelInterface.getGameVersion());
    }
}
