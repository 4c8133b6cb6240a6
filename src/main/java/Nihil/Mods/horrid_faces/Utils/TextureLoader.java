/*
 * Reads each PNG in a 'faces' folder under the working directory, wraps it in a dynamic texture
 * and registers it with the client texture manager, returning the registered resource locations. A
 * missing folder is created and an empty list is returned, so images are picked up only on a later
 * call. Files that fail to read are logged and skipped, so the list can be shorter than the file
 * count.
 */
package Nihil.Mods.horrid_faces.Utils;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "horrid_faces", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public class TextureLoader {

    public static List<ResourceLocation> loadExternalFaceTextures() {
        List<ResourceLocation> externalTextures = new ArrayList<>();
        File facesFolder = new File("faces");

        if (!facesFolder.exists()) {
            facesFolder.mkdirs();
            System.out.println("'faces' file created. Please, add your PNG's there.");
            return externalTextures;
        }

        // The suffix check ignores case, so 'face.PNG' matches. listFiles gives null when the path
        // is not a readable directory, which leaves the list empty.
        File[] textureFiles = facesFolder.listFiles((dir, name) -> name.toLowerCase().endsWith(".png"));

        if (textureFiles != null) {
            // Without a texture manager nothing can be registered, so the load stops before any
            // file is opened.
            if (Minecraft.m_91087_() == null || Minecraft.m_91087_().m_91097_() == null) {
                System.err.println("TextureManager unavailable. Ignore External Texture Load.");
                return externalTextures;
            }

            for (File file : textureFiles) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    NativeImage image = NativeImage.m_85058_(fis);
                    DynamicTexture dynamicTexture = new DynamicTexture(image);
                    // The filter guarantees a '.' is present, so lastIndexOf never returns -1. The
                    // name is sanitized for the resource path, so "My Face.PNG" becomes "my_face".
                    String textureName = JumpscareTextures.sanitizeName(file.getName().substring(0, file.getName().lastIndexOf('.')));
                    // Each image is registered under a path built from the sanitized file name,
                    // and the returned location is what gets collected.
                    ResourceLocation rl = Minecraft.m_91087_().m_91097_().m_118490_("horrid_faces/external/" + textureName, dynamicTexture);
                    externalTextures.add(rl);
                    System.out.println("External Texture Load: " + rl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return externalTextures;
    }
}
