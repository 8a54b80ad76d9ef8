/*
 * Holds one private field for each packet class of the Redis layer, grouped under block comments
 * by area: player data, other, punishments, ranks, staff join and alts, global players, tags,
 * maintenance and server status. The class declares no constructor, methods or accessors, so by
 * Java's defaults every field starts as null. The packet types whose code appears here extend
 * RedisPacket, so each pairs an identifier string with a JSON payload and an onReceive handler
 * that reads the same keys back.
 */
package club.jaltavio.core.database.redis.packet;

import club.jaltavio.core.database.redis.packet.implement.data.PlayerAttachmentUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.data.PlayerPermissionUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.data.ReportSavePacket;
import club.jaltavio.core.database.redis.packet.implement.data.global.GlobalPlayerStatusUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.data.global.GlobalPlayerUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.data.global.ServerUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.maintenance.MaintenanceUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.other.AltUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.other.GlobalBroadcastPermissionPacket;
import club.jaltavio.core.database.redis.packet.implement.other.PlayerLeftFrozenPacket;
import club.jaltavio.core.database.redis.packet.implement.other.PlayerMessagePacket;
import club.jaltavio.core.database.redis.packet.implement.other.ServerAlertPacket;
import club.jaltavio.core.database.redis.packet.implement.other.ServerCommandPacket;
import club.jaltavio.core.database.redis.packet.implement.other.ServerStatusRequestPacketProxy;
import club.jaltavio.core.database.redis.packet.implement.other.ServerStatusUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.other.ServerStatusUpdatePacketProxy;
import club.jaltavio.core.database.redis.packet.implement.punishments.PlayerPunishKickPacket;
import club.jaltavio.core.database.redis.packet.implement.punishments.PlayerRemovePunishmentPacket;
import club.jaltavio.core.database.redis.packet.implement.punishments.PunishmentExecutePacket;
import club.jaltavio.core.database.redis.packet.implement.rank.GrantsUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.rank.RankDeletePacket;
import club.jaltavio.core.database.redis.packet.implement.rank.RankUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.staffjoin.StaffDisconnectPacket;
import club.jaltavio.core.database.redis.packet.implement.staffjoin.StaffJoinPacket;
import club.jaltavio.core.database.redis.packet.implement.staffjoin.StaffSwitchPacket;
import club.jaltavio.core.database.redis.packet.implement.tag.TagUpdatePacket;
import club.jaltavio.core.database.redis.packet.implement.tag.TagsImportPacket;

/**
 * Only holds references and adds no behaviour of its own; it is not itself a RedisPacket.
 */
public class Packets {

    /*
    Data Packets
     */
    private GlobalPlayerUpdatePacket globalPlayerUpdatePacket;
    /**
     * ServerUpdatePacket sends a JsonBuilder built by the caller under the identifier
     * ServerUpdate, and on receipt it refreshes the stored status of the named server and prunes
     * inactive players and servers.
     */
    private ServerUpdatePacket serverUpdatePacket;
    private PlayerAttachmentUpdatePacket playerAttachmentUpdatePacket;
    /**
     * PlayerPermissionUpdatePacket names one player by UUID and sets or unsets one permission,
     * optionally limited to a server, under the identifier PlayerPermissionUpdate; it does nothing
     * on a server where that player is offline.
     */
    private PlayerPermissionUpdatePacket playerPermissionUpdatePacket;
    private ReportSavePacket reportSavePacket;

    /*
    Other Packets
     */
    private GlobalBroadcastPermissionPacket globalBroadcastPermissionPacket;
    private PlayerLeftFrozenPacket playerLeftFrozenPacket;
    private PlayerMessagePacket playerMessagePacket;
    private ServerAlertPacket serverAlertPacket;
    private ServerCommandPacket serverCommandPacket;
    private ServerStatusUpdatePacket serverStatusUpdatePacket;

    /*
    Punishment Packets
     */
    private PlayerPunishKickPacket playerPunishKickPacket;
    private PlayerRemovePunishmentPacket playerRemovePunishmentPacket;
    private PunishmentExecutePacket punishmentExecutePacket;

    /*
    Rank Packets
     */
    private GrantsUpdatePacket grantsUpdatePacket;
    private RankDeletePacket rankDeletePacket;
    private RankUpdatePacket rankUpdatePacket;

    /*
    Staff Join and Alt packets
     */
    private StaffDisconnectPacket staffDisconnectPacket;
    private StaffJoinPacket staffJoinPacket;
    private StaffSwitchPacket staffSwitchPacket;
    private AltUpdatePacket altUpdatePacket;

    /*
    Global Player Packets
     */
    private GlobalPlayerStatusUpdatePacket globalPlayerStatusUpdatePacket;

    /*
    Tag Packets
     */
    private TagUpdatePacket tagUpdatePacket;

    /*
    Maintenance Packets
     */
    private MaintenanceUpdatePacket maintenanceUpdatePacket;

    /*
    Tags Packets
     */
    private TagsImportPacket tagsImportPacket;

    /*
    ServerStatus Packets
     */
    private ServerStatusUpdatePacketProxy serverStatusUpdatePacketProxy;
    /**
     * The two proxy types sit in the same package as ServerStatusUpdatePacket, but each keeps its
     * own field, separate from serverStatusUpdatePacket above.
     */
    private ServerStatusRequestPacketProxy serverStatusRequestPacketProxy;
}
